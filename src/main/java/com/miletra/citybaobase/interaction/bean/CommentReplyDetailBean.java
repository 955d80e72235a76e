package com.miletra.citybaobase.interaction.bean;

/**
 * One reply in the detail form of a comment (CommentDetailBean.replyData).
 */
public class CommentReplyDetailBean {
}
