/*
 * Wraps one page of news entries. Every field has only a getter, so values come from deserializing
 * a reply or the cached JSON, and info stays null when nothing fills it.
 */
package com.nl.bigweb.bean;

import java.util.List;

/**
 * One page of news. Also cached as JSON in preferences.
 */
public class HomeConsuleBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * img_type picks the row style (1 to 4); img is one relative path, or several joined by ';'
     * for type 3. publish_time is in seconds since the epoch.
     */
    public static class InfoBean {

        private int id;
        private int img_type;
        private String img;
        private String url;
        private String title;
        private String classify;
        /**
         * Seconds, not milliseconds: for example 1500000000 here must be multiplied by 1000 before
         * it is passed to java.util.Date.
         */
        private long publish_time;

        public int getId() {
            return id;
        }

        public int getImg_type() {
            return img_type;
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

        public String getClassify() {
            return classify;
        }

        public long getPublish_time() {
            return publish_time;
        }
    }
}
