/*
 * Holds a comment row with the same author, content and counter fields as CommentBean, except that
 * its replies field is one String instead of a list of reply beans. Each accessor reads or writes
 * one field unchanged, and unset fields are null.
 */
package com.miletra.citybaobase.interaction.bean;

public class CommentListBean {
    private String commId;
    private String commUserId;
    private String commUserNick;
    private String commUserHeadPic;
    private String commUserLevel;
    private String commContent;
    private String commTypeAndUrl;
    private String commLevel;
    /**
     * The support count is kept as text and is null until set.
     */
    private String supportNum;
    private String commTime;
    /**
     * The reply count is stored separately from replyData, and nothing in this class keeps the two
     * consistent.
     */
    private String replyCount;
    /**
     * This is a String, unlike the reply lists in CommentBean and CommentDetailBean, so it cannot
     * be handed to ReplyAdapter without converting it first.
     */
    private String replyData;


    public String getReplyData() {
        return replyData;
    }

    public void setReplyData(String replyData) {
        this.replyData = replyData;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getCommTime() {
        return commTime;
    }

    public void setCommTime(String commTime) {
        this.commTime = commTime;
    }

    public String getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }

    public String getCommLevel() {
        return commLevel;
    }

    public void setCommLevel(String commLevel) {
        this.commLevel = commLevel;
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

    public String getCommUserLevel() {
        return commUserLevel;
    }

    public void setCommUserLevel(String commUserLevel) {
        this.commUserLevel = commUserLevel;
    }

    public String getCommUserHeadPic() {
        return commUserHeadPic;
    }

    public void setCommUserHeadPic(String commUserHeadPic) {
        this.commUserHeadPic = commUserHeadPic;
    }

    public String getCommUserNick() {
        return commUserNick;
    }

    public void setCommUserNick(String commUserNick) {
        this.commUserNick = commUserNick;
    }

    public String getCommUserId() {
        return commUserId;
    }

    public void setCommUserId(String commUserId) {
        this.commUserId = commUserId;
    }

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

}
