package com.nl.bigweb.event;

/**
 * value is private and set only by the constructor, so it never changes.
 */
public class IntBox {
    public IntBox(int b){
        this.value=b;
    }
    public int getValue(){
        return value;
    }
    private int value;
}
