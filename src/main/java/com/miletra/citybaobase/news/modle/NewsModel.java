/*
 * Serves as one flat record for news data, with fields grouped under list, detail and comment
 * sections. A single instance can fill only the group a given screen needs and leave the rest
 * null. Every field is a String except the label and picture lists, and each field has a plain
 * getter and setter that store and return the value as given. The two lists start out empty rather
 * than null, so callers can iterate them before any setter runs.
 */
package com.miletra.citybaobase.news.modle;

import java.util.ArrayList;
import java.util.List;

public class NewsModel {
    // news list
    private String type_hot_news_type_id;
    /**
     * Initialized to an empty list, so getLabelModels returns null only if setLabelModels was
     * passed null.
     */
    private List<LabelModel> labelModels = new ArrayList<>();
    private String hot_news_audit_statu;// 审核状态
    /**
     * Counts, times, coordinates and flags are all held as text. Any arithmetic, comparison or
     * formatting needs parsing by the caller, which also decides how to treat null or malformed
     * values.
     */
    private String hot_news_praise_count;// 点赞数量
    private String hot_news_comment_count;// 文章的评论数量
    /**
     * This is a string flag, and no value is checked here; whatever the filler of this object
     * stores is returned as is.
     */
    private String is_praiseed;// 当前用户是否点赞
    private String status_title;
    private String status_content;
    private String status_create_time;
    private String status_type_id;

    // news detail
    private String headline_title;
    private String headline_content;
    private String headline_view_count;
    private String headline_modify_time;
    private String pic;
    private String extend3;

    private String hot_news_title;
    private String hot_news_modify_time;
    private String hot_news_content;

    /**
     * Like labelModels, this list starts empty, so iterating it before any setter runs sees zero
     * pictures rather than null.
     */
    private List<PictureModel> pictureModels = new ArrayList<>();

    private String code;
    private String name;

    /**
     * Longitude and latitude are separate strings. Building a location needs both parsed, and
     * either one may be null on its own.
     */
    private String hot_news_lng;// 经度
    private String hot_news_lat;// 纬度

    //	评论相关信息
    private String comment_total_count;

    private String hot_news_comment_content;
    private String hot_news_comment_create_time;
    private String hot_news_comment_from;
    private String user_name;
    private String user_account;
    //评论id
    private String hot_news_pkid;
    //新闻头部地址
    private String hot_news_address;

    /**
     * pkid is declared below its accessors, which Java allows. It is a different field from
     * hot_news_pkid, and setting one leaves the other untouched.
     */
    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    private String pkid;


    public String getHeadline_title() {
        return headline_title;
    }

    public void setHeadline_title(String headline_title) {
        this.headline_title = headline_title;
    }

    public String getHeadline_modify_time() {
        return headline_modify_time;
    }

    public void setHeadline_modify_time(String headline_modify_time) {
        this.headline_modify_time = headline_modify_time;
    }

    public String getHeadline_view_count() {
        return headline_view_count;
    }

    public void setHeadline_view_count(String headline_view_count) {
        this.headline_view_count = headline_view_count;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<PictureModel> getPictureModels() {
        return pictureModels;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list are seen
     * through getPictureModels. Passing null replaces the empty default with null.
     */
    public void setPictureModels(List<PictureModel> pictureModels) {
        this.pictureModels = pictureModels;
    }

    public String getHeadline_content() {
        return headline_content;
    }

    public void setHeadline_content(String headline_content) {
        this.headline_content = headline_content;
    }

    public String getHot_news_title() {
        return hot_news_title;
    }

    public void setHot_news_title(String hot_news_title) {
        this.hot_news_title = hot_news_title;
    }

    public String getHot_news_modify_time() {
        return hot_news_modify_time;
    }

    public void setHot_news_modify_time(String hot_news_modify_time) {
        this.hot_news_modify_time = hot_news_modify_time;
    }

    public String getHot_news_praise_count() {
        return hot_news_praise_count;
    }

    public void setHot_news_praise_count(String hot_news_praise_count) {
        this.hot_news_praise_count = hot_news_praise_count;
    }

    public String getHot_news_comment_count() {
        return hot_news_comment_count;
    }

    public void setHot_news_comment_count(String hot_news_comment_count) {
        this.hot_news_comment_count = hot_news_comment_count;
    }

    public String getHot_news_content() {
        return hot_news_content;
    }

    public void setHot_news_content(String hot_news_content) {
        this.hot_news_content = hot_news_content;
    }

    public String getIs_praiseed() {
        return is_praiseed;
    }

    public void setIs_praiseed(String is_praiseed) {
        this.is_praiseed = is_praiseed;
    }

    public String getHot_news_lng() {
        return hot_news_lng;
    }

    public void setHot_news_lng(String hot_news_lng) {
        this.hot_news_lng = hot_news_lng;
    }

    public String getHot_news_lat() {
        return hot_news_lat;
    }

    public void setHot_news_lat(String hot_news_lat) {
        this.hot_news_lat = hot_news_lat;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * type, like pkid, is declared after its accessors. It is separate from type_hot_news_type_id
     * and status_type_id, and each of these is kept in its own field.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public String getType_hot_news_type_id() {
        return type_hot_news_type_id;
    }

    public void setType_hot_news_type_id(String type_hot_news_type_id) {
        this.type_hot_news_type_id = type_hot_news_type_id;
    }

    public String getHot_news_comment_content() {
        return hot_news_comment_content;
    }

    public void setHot_news_comment_content(String hot_news_comment_content) {
        this.hot_news_comment_content = hot_news_comment_content;
    }

    public String getHot_news_comment_create_time() {
        return hot_news_comment_create_time;
    }

    public void setHot_news_comment_create_time(String hot_news_comment_create_time) {
        this.hot_news_comment_create_time = hot_news_comment_create_time;
    }

    public String getHot_news_comment_from() {
        return hot_news_comment_from;
    }

    public void setHot_news_comment_from(String hot_news_comment_from) {
        this.hot_news_comment_from = hot_news_comment_from;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus_title() {
        return status_title;
    }

    public void setStatus_title(String status_title) {
        this.status_title = status_title;
    }

    public String getStatus_content() {
        return status_content;
    }

    public void setStatus_content(String status_content) {
        this.status_content = status_content;
    }

    public String getStatus_create_time() {
        return status_create_time;
    }

    public void setStatus_create_time(String status_create_time) {
        this.status_create_time = status_create_time;
    }

    public String getStatus_type_id() {
        return status_type_id;
    }

    public void setStatus_type_id(String status_type_id) {
        this.status_type_id = status_type_id;
    }

    public List<LabelModel> getLabelModels() {
        return labelModels;
    }

    /**
     * Works like setPictureModels: it keeps the given reference, so edits to the shared list show
     * through, and null replaces the empty default.
     */
    public void setLabelModels(List<LabelModel> labelModels) {
        this.labelModels = labelModels;
    }

    public String getHot_news_audit_statu() {
        return hot_news_audit_statu;
    }

    public void setHot_news_audit_statu(String hot_news_audit_statu) {
        this.hot_news_audit_statu = hot_news_audit_statu;
    }

    /**
     * comment_total_count is a separate field from hot_news_comment_count. Neither is derived from
     * the other, so each must be set on its own.
     */
    public String getComment_total_count() {
        return comment_total_count;
    }

    public void setComment_total_count(String comment_total_count) {
        this.comment_total_count = comment_total_count;
    }

    public String getHot_news_pkid() {
        return hot_news_pkid;
    }

    public void setHot_news_pkid(String hot_news_pkid) {
        this.hot_news_pkid = hot_news_pkid;
    }

    public String getHot_news_address() {
        return hot_news_address;
    }

    public void setHot_news_address(String hot_news_address) {
        this.hot_news_address = hot_news_address;
    }
}
