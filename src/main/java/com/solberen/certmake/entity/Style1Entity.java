package com.solberen.certmake.entity;

/**
 * A seal style (getStyle1) or a downloadable font (DataManager.getFontList): sid names it on the
 * server, title is shown, issel marks the one chosen in a list.
 */
public class Style1Entity {
    private String id;
    private String picurl;
    private String sid;
    private String title;
    private boolean issel = false;

    public void setId(String id) {
        this.id = id;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIssel() {
        return issel;
    }

    public void setIssel(boolean issel) {
        this.issel = issel;
    }
}
