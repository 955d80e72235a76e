/*
 * Holds one reply's ids, nicknames and content as read-only strings. NewsCommentAdapter reads
 * replyUserNick, beReplyUserNick and replyContent to build one display line per reply.
 */
package com.miletra.citybaobase.interaction.bean;

/**
 * One reply under a comment, filled by Gson from replyData. beReplyUserId is "0" when the reply
 * answers the comment itself, and beReplyUserNick is then "". All fields are strings.
 */
public class CommentReplyListBean {
    private String replyId;
    private String replyUserId;
    private String replyUserNick;
    /**
     * NewsCommentAdapter decides whether a reply has a target from beReplyUserNick (null or
     * empty), not from this id.
     */
    private String beReplyUserId;
    private String beReplyUserNick;
    private String pId;
    private String replyContent;

    public String getReplyId() {
        return replyId;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserNick() {
        return replyUserNick;
    }

    public String getBeReplyUserId() {
        return beReplyUserId;
    }

    public String getBeReplyUserNick() {
        return beReplyUserNick;
    }

    public String getpId() {
        return pId;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
