/*
 * Wraps a list of channel entries, each an integer id with a title. The outer list has only a
 * getter, while entries can also be built or changed through their setters.
 */
package com.nl.bigweb.bean;

import java.util.List;

/**
 * News channels. info stays null until Gson fills it.
 */
public class ClazzifyList {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
