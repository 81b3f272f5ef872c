/*
 * Holds a count and a list of labels, each label with an id, a title and a selection flag.
 */
package com.nl.bigweb.bean;

import java.util.List;

public class LabelBean {

    /**
     * Stored separately from info, and nothing here keeps it equal to the list's size.
     */
    private int sum;
    private List<InfoBean> info;

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {

        private int lid;
        private String title;


        /**
         * Every new InfoBean starts unselected; isSlect reads this field and setSlect writes it.
         */
        private boolean isSlect = false;

        public int getLid() {
            return lid;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSlect() {
            return isSlect;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }


        public void setSlect(boolean slect) {
            isSlect = slect;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
