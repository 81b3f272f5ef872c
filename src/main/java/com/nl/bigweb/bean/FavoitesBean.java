/*
 * Plain data holder for a saved page: a title, a URL and an int state, set through the constructor
 * or the setters and read back through the getters.
 */
package com.nl.bigweb.bean;

public class FavoitesBean {

    private String title;
    private String url;
    private int mState;

    public FavoitesBean(){

    }
    /**
     * Arguments come in the order url, title, state, which differs from the order the fields are
     * declared in.
     */
    public FavoitesBean(String url, String title, int mState ){
        this.title=title;
        this.url=url;
        this.mState=mState;
    }
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getmState() {
        return mState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }
}
