package com.nl.bigweb.event;

import com.nl.bigweb.bean.ClazzifyList;

/**
 * Keeps the given InfoBean by reference and offers no setter to replace it.
 */
public class InfoHolder {
    public InfoHolder(ClazzifyList.InfoBean s){
        this.info=s;
    }

    ClazzifyList.InfoBean info;

    public ClazzifyList.InfoBean getInfo() {
        return info;
    }
}
