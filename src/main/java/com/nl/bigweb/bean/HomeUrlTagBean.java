/*
 * Describes one home-page link tag: its logo image, site address, title, type code and remark,
 * held in public fields that the getters and setters also expose.
 */
package com.nl.bigweb.bean;

public class HomeUrlTagBean {

    /**
     * Values for the type field, matching the codes listed in that field's comment below.
     */
    public static final int SYS_FIXED_TAGS = 1;
    public static final int SYS_SELECTE_TAGS = 2;
    public static final int SYS_TAGS_REMOVE = 4;
    public static final int SYS_TAGS_UNSELECTE = 6;
    public static final int URL_TAGS_USER = 3;


    public HomeUrlTagBean(){}
    /**
     * Leaves remark at its empty default, and couldDel stays false unless setCouldDel is called
     * afterwards.
     */
    public HomeUrlTagBean(String imgurl,String weburl,String title,int type){
        this.imgUrl=imgurl;
        this.webUrl=weburl;
        this.title=title;
        this.type=type;
    }
    /**
     * Same as the four-argument form, but also sets remark.
     */
    public HomeUrlTagBean(String imgurl,String weburl,String title,int type,String remark){
        this.imgUrl=imgurl;
        this.webUrl=weburl;
        this.title=title;
        this.type=type;
        this.remark=remark;
    }
    /**
     * 是否可编辑标签
     */
    public boolean couldDel = false;

    /**
     * 标签logo图片
     */
    public String imgUrl = "";
    /**
     * 标签的网站地址
     */
    public String webUrl = "";
    /**
     * 标签名字 如搜索引擎 门户
     */
    public String title;
    /**
     * 标签类型  1/填充标签  2/已使用标签  3/用户标签  4/删除标签  6/不可使用标签
     */
    public int type = URL_TAGS_USER;
    /**
     * 类型备注
     */
    public String remark = "";

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * title has no default, so it stays null unless a constructor or setTitle assigns it, while
     * imgUrl, webUrl and remark start as empty strings.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns URL_TAGS_USER (3) when the no-argument constructor was used and setType was never
     * called.
     */
    public int getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isCouldDel() {
        return couldDel;
    }

    public void setCouldDel(boolean couldDel) {
        this.couldDel = couldDel;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
