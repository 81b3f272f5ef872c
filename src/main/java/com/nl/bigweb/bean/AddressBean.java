/*
 * Carries three location strings from a lookup reply; with no setters or constructor, each stays
 * null unless the reply mapping sets it.
 */
package com.nl.bigweb.bean;

/**
 * Location from the IP lookup. BeanCallback maps the whole reply body onto it, so the three names
 * are top-level keys of that JSON.
 */
public class AddressBean {

    private String country;
    private String province;
    private String city;

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
