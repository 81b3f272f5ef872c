/*
 * Holds one private boolean that starts false, and declares no methods.
 */
package com.nl.bigweb.event;

public class PageRenderFlag {
    private boolean flag=false;
}
