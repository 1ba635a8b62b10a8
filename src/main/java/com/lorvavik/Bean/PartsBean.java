/*
 * Holds a text and a click flag, set through the two-argument constructor, which is the only
 * constructor, and changeable later through the setters. Unlike its neighbours, it is neither
 * Serializable nor annotated for Gson.
 */
package com.lorvavik.Bean;

public class PartsBean {
    /**
     * textInfo
     */
    private String textInfo;
    /**
     * isClick
     */
    private boolean isClick;

    public PartsBean(String textInfo, boolean isClick) {
        this.textInfo = textInfo;
        this.isClick = isClick;
    }

    public String getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(String textInfo) {
        this.textInfo = textInfo;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }
}
