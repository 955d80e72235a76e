/*
 * Plain data holder for one activity record. Every field is a String, and each one is read and
 * written only through its own getter and setter, with no checks or conversion.
 * ActivitiesListAdapter reads the title, brief, start and end times, detail address, creation time
 * and logo URL to fill a list row. Times are kept as strings and shown exactly as given, so their
 * format is whatever the data supplies.
 */
package com.miletra.citybaobase.activities.bean;

/**
 * 活动实体类
 */

public class ActivitiesBean {
    /**
     * Shown after the brief prefix in a list row.
     */
    private String act_brief;  //简介
    private String act_content; //内容
    /**
     * Passed unchanged as the image URI to ImageLoader and as the logo view's tag; a null or empty
     * value makes the row show the default logo.
     */
    private String act_logo; //活动logo地址
    private String act_sponsor; //主办单位
    private String act_supporter; //协办单位
    /**
     * Set directly as the row title, with no prefix.
     */
    private String act_title; //标题
    private String act_type; //活动分类
    private String act_undertaker; //承办单位
    private String remark; //备注
    private String url; //URL地址
    private String app_id;
    /**
     * Shown as it is in the row's date field, without the prefix the start and end times get.
     */
    private String create_time;
    /**
     * Shown after the place prefix in a list row; a null value prints as null.
     */
    private String detail_address;//具体地址
    private String end_time;
    private String flag;
    private String modify_time;
    private String pkid;
    private String region_code;
    /**
     * Paired with end_time on one row line as start, separator, end; neither is parsed, so nothing
     * checks that start comes before end.
     */
    private String start_time;

    /**
     * Accessors store and return the reference unchanged; nothing here trims, copies or validates,
     * so a null value survives a round trip.
     */
    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAct_logo() {
        return act_logo;
    }

    public void setAct_logo(String act_logo) {
        this.act_logo = act_logo;
    }

    public String getAct_content() {
        return act_content;
    }

    public void setAct_content(String act_content) {
        this.act_content = act_content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAct_supporter() {
        return act_supporter;
    }

    public void setAct_supporter(String act_supporter) {
        this.act_supporter = act_supporter;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public String getAct_brief() {
        return act_brief;
    }

    public void setAct_brief(String act_brief) {
        this.act_brief = act_brief;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public String getAct_sponsor() {
        return act_sponsor;
    }

    public void setAct_sponsor(String act_sponsor) {
        this.act_sponsor = act_sponsor;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAct_undertaker() {
        return act_undertaker;
    }

    public void setAct_undertaker(String act_undertaker) {
        this.act_undertaker = act_undertaker;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }
}
