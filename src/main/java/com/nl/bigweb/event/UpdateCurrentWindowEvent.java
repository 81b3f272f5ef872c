/*
 * Empty class; only its type carries meaning when it is used.
 */
package com.nl.bigweb.event;

public class UpdateCurrentWindowEvent {
}
