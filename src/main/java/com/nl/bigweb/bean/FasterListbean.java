/*
 * Holds the list of quick-link entries, each with a type, image path, target URL, title and
 * remark. Only type has a setter and the other fields have getters alone, so their values come
 * only from whatever fills the object, such as deserialization.
 */
package com.nl.bigweb.bean;

import java.util.List;

/**
 * Quick links for the home page. img is a path relative to the portal base.
 */
public class FasterListbean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private int type;
        private String img;
        private String url;
        private String title;
        private String remark;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }
    }
}
