package com.nl.bigweb.event;

/**
 * Has no setter, but value is package-private and same-package code can change it.
 */
public class ReadOnlyStringBox {
    String value="";
    public ReadOnlyStringBox(String value0){
        this.value=value0;
    }

    public String getValue() {

        return value;
    }
}
