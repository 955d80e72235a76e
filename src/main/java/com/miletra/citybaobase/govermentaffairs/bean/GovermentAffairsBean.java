/*
 * Carries one government-news entry as read-only strings. There are no setters or constructor, so
 * the private fields can only be filled reflectively. Counts and times such as view_num and
 * create_time are strings too.
 */
package com.miletra.citybaobase.govermentaffairs.bean;

/**
 * 政务新闻实体类
 */
public class GovermentAffairsBean {
    private String pkid;
    private String main_title;
    private String logo;
    private String url;
    private String create_time;
    private String view_num;

    public String getPkid() {
        return pkid;
    }

    public String getMain_title() {
        return main_title;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getView_num() {
        return view_num;
    }
}
