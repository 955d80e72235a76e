/*
 * Holds one comment entry together with details of an interaction, grouped by field name.
 * Unprefixed fields cover the comment itself, its commenter and the one commented on; fields
 * prefixed in or ininteract cover the interaction. Every value is a String or a String array,
 * starts as null, and is only read or written by its accessor, without validation.
 */
package com.miletra.citybaobase.interaction.bean;

public class MyCommentBean {
    private String content;
    /**
     * incontent and content are separate values, and this class never copies one into the other.
     */
    private String incontent;
    private String commenter_name;
    private String commenter_type;

    private String pkid;
    /**
     * Counts such as incomment_num and insupport_num are strings. Parse them before any
     * arithmetic.
     */
    private String incomment_num;
    private String interacts_id;

    private String commenter_id;
    /**
     * Name, id and head come in matching pairs for the commenter and the be-commented side.
     * Swapping a pair in a setter call would exchange the two sides with no error raised.
     */
    private String beCommenter_name;
    private String beCommenter_id;

    private String beCommenter_head;
    private String commenter_head;

    /**
     * There are three time fields with near-identical names: in_createtime, increate_time and
     * create_time. They hold independent values, so choose the accessor by its exact name.
     */
    private String in_createtime;
    private String increate_time;
    private String create_time;

    private String insupport_num;

    /**
     * The same array object is stored and returned; no copy is made.
     */
    private String[] pic_path;

    private String ininteract_level;
    private String ininteract_create_head;
    private String ininteract_create_name;
    private String ininteract_location;
    /**
     * The support flag is kept as text, and no fixed set of values is enforced.
     */
    private String support_flag;

    public String getSupport_flag() {
        return support_flag;
    }

    public void setSupport_flag(String support_flag) {
        this.support_flag = support_flag;
    }

    public String getIninteract_location() {
        return ininteract_location;
    }

    public void setIninteract_location(String ininteract_location) {
        this.ininteract_location = ininteract_location;
    }

    public String getIninteract_create_name() {
        return ininteract_create_name;
    }

    public void setIninteract_create_name(String ininteract_create_name) {
        this.ininteract_create_name = ininteract_create_name;
    }

    public String getIninteract_create_head() {
        return ininteract_create_head;
    }

    public void setIninteract_create_head(String ininteract_create_head) {
        this.ininteract_create_head = ininteract_create_head;
    }

    public String getCommenter_name() {
        return commenter_name;
    }

    public void setCommenter_name(String commenter_name) {
        this.commenter_name = commenter_name;
    }

    public String getIninteract_level() {
        return ininteract_level;
    }

    public void setIninteract_level(String ininteract_level) {
        this.ininteract_level = ininteract_level;
    }

    public String getCommenter_head() {
        return commenter_head;
    }

    public void setCommenter_head(String commenter_head) {
        this.commenter_head = commenter_head;
    }

    public String[] getPic_path() {
        return pic_path;
    }

    public void setPic_path(String[] pic_path) {
        this.pic_path = pic_path;
    }

    public String getBeCommenter_name() {
        return beCommenter_name;
    }

    public void setBeCommenter_name(String beCommenter_name) {
        this.beCommenter_name = beCommenter_name;
    }

    public String getBeCommenter_head() {
        return beCommenter_head;
    }

    public void setBeCommenter_head(String beCommenter_head) {
        this.beCommenter_head = beCommenter_head;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBeCommenter_id() {
        return beCommenter_id;
    }

    public void setBeCommenter_id(String beCommenter_id) {
        this.beCommenter_id = beCommenter_id;
    }

    public String getIncontent() {
        return incontent;
    }

    public void setIncontent(String incontent) {
        this.incontent = incontent;
    }

    public String getCommenter_type() {
        return commenter_type;
    }

    public void setCommenter_type(String commenter_type) {
        this.commenter_type = commenter_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getInsupport_num() {
        return insupport_num;
    }

    public void setInsupport_num(String insupport_num) {
        this.insupport_num = insupport_num;
    }

    public String getInteracts_id() {
        return interacts_id;
    }

    public void setInteracts_id(String interacts_id) {
        this.interacts_id = interacts_id;
    }

    /**
     * Reads in_createtime, not increate_time.
     */
    public String getIn_createtime() {
        return in_createtime;
    }

    public void setIn_createtime(String in_createtime) {
        this.in_createtime = in_createtime;
    }

    /**
     * Reads increate_time, not in_createtime.
     */
    public String getIncreate_time() {
        return increate_time;
    }

    public void setIncreate_time(String increate_time) {
        this.increate_time = increate_time;
    }

    public String getIncomment_num() {
        return incomment_num;
    }

    public void setIncomment_num(String incomment_num) {
        this.incomment_num = incomment_num;
    }

    public String getCommenter_id() {
        return commenter_id;
    }

    public void setCommenter_id(String commenter_id) {
        this.commenter_id = commenter_id;
    }
}
