/*
 * Groups a file reference, a title string and a URL for one thumbnail; the fields are
 * package-private, so code in the same package can set them directly.
 */
package com.nl.bigweb.bean;

public class ThumbData {
    String file;
    String titles;
    String url;

    public ThumbData(){

    }
    /**
     * Arguments come in the order file, titles, url.
     */
    public ThumbData(String file,String titles,String url){
        this.file=file;
        this.titles=titles;
        this.url=url;
    }
    public String getFile() {
        return file;
    }

    public String getTitles() {
        return titles;
    }

    public String getUrl() {
        return url;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
