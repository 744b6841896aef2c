/*
 * Plain bean with unchecked getters and setters; each text stays null until it is set. Unlike the
 * response beans next to it, it is not Serializable.
 */
package com.torrono.sdk.response;

/**
 * What a native ad listener is given: the title, description and button text.
 */
public class Ad {
    private String title;
    private String desc;
    private String adBtn;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAdBtn() {
        return adBtn;
    }

    public void setAdBtn(String adBtn) {
        this.adBtn = adBtn;
    }
}
