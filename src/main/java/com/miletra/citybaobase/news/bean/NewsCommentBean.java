/*
 * Holds one comment as plain string fields named for the comment's id, its user, its content, a
 * type-and-URL value, its level and time, and support and reply counts, plus a list of replies.
 * Each string field has a getter and setter that store and return the value unchanged.
 */
package com.miletra.citybaobase.news.bean;

import com.miletra.citybaobase.interaction.bean.CommentReplyListBean;

import java.util.ArrayList;

public class NewsCommentBean {
    private String commId;
    private String commUserId;
    private String commUserNick;
    private String commUserHeadPic;
    private String commUserLevel;
    private String commContent;
    private String commTypeAndUrl;
    private String commLevel;
    private String commTime;
    /**
     * The counts are strings, so callers must parse them before doing arithmetic and must handle
     * null or non-numeric values themselves.
     */
    private String supportNum;
    private String replyCount;

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    /**
     * The reply list has a getter but no setter, and nothing in this class assigns it, so it stays
     * null unless it is filled by something outside these accessors.
     */
    private ArrayList<CommentReplyListBean> replyData;

    public ArrayList<CommentReplyListBean> getReplyData() {
        return replyData;
    }

    public String getCommUserId() {
        return commUserId;
    }

    public void setCommUserId(String commUserId) {
        this.commUserId = commUserId;
    }

    public String getCommUserNick() {
        return commUserNick;
    }

    public void setCommUserNick(String commUserNick) {
        this.commUserNick = commUserNick;
    }

    public String getCommUserHeadPic() {
        return commUserHeadPic;
    }

    public void setCommUserHeadPic(String commUserHeadPic) {
        this.commUserHeadPic = commUserHeadPic;
    }

    public String getCommUserLevel() {
        return commUserLevel;
    }

    public void setCommUserLevel(String commUserLevel) {
        this.commUserLevel = commUserLevel;
    }

    public String getCommContent() {
        return commContent;
    }

    public void setCommContent(String commContent) {
        this.commContent = commContent;
    }

    public String getCommTypeAndUrl() {
        return commTypeAndUrl;
    }

    public void setCommTypeAndUrl(String commTypeAndUrl) {
        this.commTypeAndUrl = commTypeAndUrl;
    }

    public String getCommLevel() {
        return commLevel;
    }

    public void setCommLevel(String commLevel) {
        this.commLevel = commLevel;
    }

    public String getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }

    public String getCommTime() {
        return commTime;
    }

    public void setCommTime(String commTime) {
        this.commTime = commTime;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }
}
