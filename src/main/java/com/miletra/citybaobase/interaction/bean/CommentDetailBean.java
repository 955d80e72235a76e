/*
 * Holds one comment with its author's details, counters and replies, in the same shape as
 * CommentBean but with a different reply element type. Accessors read and write their fields
 * without validation, so unset values are null.
 */
package com.miletra.citybaobase.interaction.bean;

import java.util.ArrayList;

public class CommentDetailBean {
    private String commId;
    /**
     * This field is named commentUserId, where CommentBean uses commUserId. Code that copies
     * values between the two classes has to map these accessors by hand.
     */
    private String commentUserId;
    private String commUserNick;
    private String commUserHeadPic;
    private String commUserLevel;
    private String commContent;
    private String commTypeAndUrl;
    private String commLevel;
    /**
     * Support and reply counts are strings. Parse them before comparing numerically, because as
     * text "10" sorts before "9".
     */
    private String supportNum;
    private String commTime;
    private String replyCount;
    /**
     * Replies here are CommentReplyDetailBean, not the CommentReplyListBean that CommentBean holds
     * and ReplyAdapter takes, so this list cannot be passed to that adapter as it is.
     */
    private ArrayList<CommentReplyDetailBean> replyData;

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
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

    public ArrayList<CommentReplyDetailBean> getReplyData() {
        return replyData;
    }

    /**
     * Stores the given list reference rather than a copy, so later changes to that list show
     * through getReplyData.
     */
    public void setReplyData(ArrayList<CommentReplyDetailBean> replyData) {
        this.replyData = replyData;
    }
}
