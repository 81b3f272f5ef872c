/*
 * Bundles a list of URL strings with a list of boolean flags; the constructor and setters keep the
 * list references they are given rather than copies.
 */
package com.nl.bigweb.bean;

import java.util.List;

public class WindowCacheDao {
    List<String> urls;
    List<Boolean> isHome;

    public WindowCacheDao(List<String> urls, List<Boolean> isHome) {
        this.urls = urls;
        this.isHome = isHome;
    }

    public List<Boolean> getIsHome() {
        return isHome;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setIsHome(List<Boolean> isHome) {
        this.isHome = isHome;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
