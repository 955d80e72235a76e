/*
 * Holds the detail record of one interaction post: its fields under snake_case names, a result and
 * remark pair, and the attached pictures as PictureListBean entries. Accessors only read or write
 * fields, so any value never set is null.
 */
package com.miletra.citybaobase.interaction.bean;

import java.util.ArrayList;

public class InteractDetailBean {

    private String result;
    private String pkid;
    private String app_id;
    private String create_name;
    private String create_head_pic;
    private String content;

    private String create_id;

    private String modify_id;

    private String interact_level;

    /**
     * Support and comment counts are strings. Convert them before incrementing or comparing
     * numerically; for example, adding one to "9" needs a parse, not string concatenation, which
     * would give "91".
     */
    private String support_num;

    /**
     * create_time and modify_time are plain strings. No parsing or format check happens here, so
     * callers must handle whatever text was stored.
     */
    private String create_time;

    private String region_code;

    private String interact_location;

    private String comment_num;

    private String modify_time;

    private String remark;

    /**
     * Each picture carries its own pic_order, and this class keeps the list in whatever order it
     * was given. The getter hands back the stored list itself, not a copy.
     */
    private ArrayList<PictureListBean> picList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getModify_id() {
        return modify_id;
    }

    public void setModify_id(String modify_id) {
        this.modify_id = modify_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_id() {
        return create_id;
    }

    public void setCreate_id(String create_id) {
        this.create_id = create_id;
    }

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }

    public String getInteract_location() {
        return interact_location;
    }

    public void setInteract_location(String interact_location) {
        this.interact_location = interact_location;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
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

    public String getSupport_num() {
        return support_num;
    }

    public void setSupport_num(String support_num) {
        this.support_num = support_num;
    }

    public String getInteract_level() {
        return interact_level;
    }

    public void setInteract_level(String interact_level) {
        this.interact_level = interact_level;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public ArrayList<PictureListBean> getPicList() {
        return picList;
    }

    /**
     * Stores the caller's list, so later changes to it show through getPicList.
     */
    public void setPicList(ArrayList<PictureListBean> picList) {
        this.picList = picList;
    }


    public String getCreate_name() {
        return create_name;
    }

    public void setCreate_name(String create_name) {
        this.create_name = create_name;
    }

    public String getCreate_head_pic() {
        return create_head_pic;
    }

    public void setCreate_head_pic(String create_head_pic) {
        this.create_head_pic = create_head_pic;
    }
}
