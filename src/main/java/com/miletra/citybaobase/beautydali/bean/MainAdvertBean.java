/*
 * Plain mutable holder for one advert on the main screen. It keeps the advert's link, logo and
 * title as strings, set and read through paired accessors with no validation, so any field stays
 * null until set.
 */
package com.miletra.citybaobase.beautydali.bean;

/**
 * 主界面 广告的
 */
public class MainAdvertBean {
    private String advertUrl;
    private String advertLogo;
    private String advertTitle;

    public String getAdvertUrl() {
        return advertUrl;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    public String getAdvertLogo() {
        return advertLogo;
    }

    public void setAdvertLogo(String advertLogo) {
        this.advertLogo = advertLogo;
    }

    public String getAdvertTitle() {
        return advertTitle;
    }

    public void setAdvertTitle(String advertTitle) {
        this.advertTitle = advertTitle;
    }
}
