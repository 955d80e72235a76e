/*
 * Holds one comment, its author's details, counters, and the replies posted under it. Every value
 * except the reply list is a String, including counts and times. Each accessor only reads or
 * writes its field with no checks, so anything never set stays null.
 */
package com.miletra.citybaobase.interaction.bean;

import java.util.ArrayList;

public class CommentBean {
    private String commId;
    private String commUserId;
    private String commUserNick;
    private String commUserHeadPic;
    private String commUserLevel;
    private String commContent;
    private String commTypeAndUrl;
    private String commLevel;
    /**
     * Support and reply counts are kept as text. Parse them before doing arithmetic, and expect
     * null if they were never set.
     */
    private String supportNum;
    private String commTime;
    private String replyCount;
    /**
     * These reply entries are the same type that ReplyAdapter renders. The getter returns the
     * stored list itself, so changes made through it are seen by every holder of this bean.
     */
    private ArrayList<CommentReplyListBean> replyData;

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

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    public ArrayList<CommentReplyListBean> getReplyData() {
        return replyData;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setReplyData(ArrayList<CommentReplyListBean> replyData) {
        this.replyData = replyData;
    }
}
