/*
 * Plain data holder for one style entry: an id, a picurl string, an enterHint text and a selection
 * flag, each read and written through its own accessor pair.
 */
package com.solberen.certmake.entity;

public class StyleEntity {
    private String style_id;
    private String picurl ;
    private String enterHint ;
    /**
     * Starts unselected; read it through issel() and change it with setIssel.
     */
    private boolean issel=false;

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public boolean issel() {
        return issel;
    }

    public void setIssel(boolean issel) {
        this.issel = issel;
    }

    public String getEnterHint() {
        return enterHint;
    }

    public void setEnterHint(String enterHint) {
        this.enterHint = enterHint;
    }
}
