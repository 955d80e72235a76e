/*
 * Holds one received entry: a comment's id, author details and text; the source item's content,
 * type and id; a reply time; a notice status; and a subject id. Every field is a String that its
 * accessor reads or writes unchanged, so unset fields are null.
 */
package com.miletra.citybaobase.interaction.bean;

public class MyReciveBean {
    private String commId;
    private String commUserNick;
    private String commUserId;
    private String commUserHeadPic;
    private String commContent;
    private String srcContent;
    /**
     * srcType and srcId are independent strings. Nothing here ties a type value to how srcId is
     * interpreted.
     */
    private String srcType;
    private String srcId;
    private String replyTime;
    /**
     * The status is kept as text with no allowed set of values enforced, so callers compare it as
     * a string.
     */
    private String noticeStatus;
    /**
     * subjectId is held apart from srcId, and neither is derived from the other.
     */
    private String subjectId;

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

    public String getCommUserHeadPic() {
        return commUserHeadPic;
    }

    public void setCommUserHeadPic(String commUserHeadPic) {
        this.commUserHeadPic = commUserHeadPic;
    }

    public String getCommContent() {
        return commContent;
    }

    public void setCommContent(String commContent) {
        this.commContent = commContent;
    }

    public String getSrcContent() {
        return srcContent;
    }

    public void setSrcContent(String srcContent) {
        this.srcContent = srcContent;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getNoticeStatus() {
        return noticeStatus;
    }

    public void setNoticeStatus(String noticeStatus) {
        this.noticeStatus = noticeStatus;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }
}
