/*
 * Holds one id string, readable only through getId.
 */
package com.nl.bigweb.bean;

/**
 * The "result" object of Sys/getUserID; id is kept as the udid.
 */
public class UserBean {

    private String id;

    public String getId() {
        return id;
    }
}
