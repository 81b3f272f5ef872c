/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.nl.bigweb.event;

public class UpdateAcListEvent {
}
