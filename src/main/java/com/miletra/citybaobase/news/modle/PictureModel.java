/*
 * Pairs a picture id with its headline picture path, both plain strings; NewsModel holds a list of
 * these in its detail fields.
 */
package com.miletra.citybaobase.news.modle;

public class PictureModel {
    private String pic_pkid;
    private String pic_headline_pic_path;

    public String getPic_pkid() {
        return pic_pkid;
    }

    public void setPic_pkid(String pic_pkid) {
        this.pic_pkid = pic_pkid;
    }

    public String getPic_headline_pic_path() {
        return pic_headline_pic_path;
    }

    public void setPic_headline_pic_path(String pic_headline_pic_path) {
        this.pic_headline_pic_path = pic_headline_pic_path;
    }
}
