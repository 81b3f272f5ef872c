package com.nl.bigweb.event;

/**
 * Holds one mutable string; the constructor replaces the empty default.
 */
public class StringBox {
    String value="";
    public StringBox(String value0){
        this.value=value0;
    }
    public String getValue(){
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
