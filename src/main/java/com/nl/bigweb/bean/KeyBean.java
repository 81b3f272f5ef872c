/*
 * Holds one key string, readable only through getKey.
 */
package com.nl.bigweb.bean;

/**
 * The "result" object of Sys/getkey.
 */
public class KeyBean {

    private String key;

    public String getKey() {
        return key;
    }
}
