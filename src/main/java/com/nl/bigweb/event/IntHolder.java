package com.nl.bigweb.event;

/**
 * Has no setter, but value is package-private and can still change.
 */
public class IntHolder {
    public IntHolder(int b){
        this.value=b;
    }
    int value=0;

    public int getValue() {
        return value;
    }
}
