/*
 * Wraps the list of blocking fragments; each entry exposes only its content string, and neither
 * level has setters.
 */
package com.nl.bigweb.bean;

import java.util.List;

/**
 * Ad-block list. Each content is a fragment matched against lowercased request URLs.
 */
public class InterceptListBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
