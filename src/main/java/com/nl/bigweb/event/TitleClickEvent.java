package com.nl.bigweb.event;

/**
 * The page title in the search bar was tapped.
 */
public class TitleClickEvent {
}
