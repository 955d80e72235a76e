/*
 * Holds one picture record: its own id, the id of the interaction it belongs to, creator and
 * modifier ids, an order value, times, its path and a remark. All fields are Strings with plain
 * accessors and are null until set.
 */
package com.miletra.citybaobase.interaction.bean;

public class PictureListBean {
    private String pkid;

    private String interacts_id;
    private String create_id;

    private String modify_id;

    /**
     * The order is stored as text, and sorting by the String puts "10" before "2". Parse it to a
     * number when ordering pictures.
     */
    private String pic_order;

    private String create_time;

    private String pic_path;

    private String remark;


    public String getCreate_id() {
        return create_id;
    }

    public void setCreate_id(String create_id) {
        this.create_id = create_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getPic_order() {
        return pic_order;
    }

    public void setPic_order(String pic_order) {
        this.pic_order = pic_order;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getInteracts_id() {
        return interacts_id;
    }

    public void setInteracts_id(String interacts_id) {
        this.interacts_id = interacts_id;
    }

    public String getModify_id() {
        return modify_id;
    }

    public void setModify_id(String modify_id) {
        this.modify_id = modify_id;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    /**
     * This is declared after the accessors but is still an ordinary instance field. In Java,
     * declaration position does not affect its use in the methods above, and it starts as null
     * like the other fields.
     */
    private String modify_time;
}
