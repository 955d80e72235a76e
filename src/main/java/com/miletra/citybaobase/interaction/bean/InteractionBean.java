/*
 * Holds one interaction post as a flat record: its id, author, content, location, level, counters,
 * picture paths, and a support flag, plus a local isChoosed marker. Every value except isChoosed
 * is a String or a String array and starts as null, while isChoosed starts as false. Accessors
 * only read or write fields.
 */
package com.miletra.citybaobase.interaction.bean;

public class InteractionBean {
    private String result;
    private String remark;
    /**
     * Picture paths are a bare array, unlike InteractDetailBean's list of PictureListBean. The
     * getter and setter pass the same array object, so an edit made through either is shared.
     */
    private String[] pic_path;
    private String pkid;
    private String app_id;
    private String createname;
    private String content;
    private String create_id;
    /**
     * This field is kept separate from create_time. Neither is derived from the other here, so
     * whoever fills the bean sets each one on its own.
     */
    private String create_real_time;
    private String modify_id;
    private String interact_level;
    /**
     * Counts are text. Raising "9" to "10" needs Integer.parseInt followed by String.valueOf,
     * because string operations alone would not do it.
     */
    private String support_num;
    private String create_time;
    /**
     * The flag is a String rather than a boolean, and this class never checks its values.
     */
    private String support_flag;
    private String region_code;
    private String interact_location;
    private String comment_num;
    private String head_pic;
    private String modify_time;
    private String levelname;
    /**
     * This is the only field with an initial value and the only non-String state. Within the
     * class, it is changed only by setIsChoosed.
     */
    private boolean isChoosed = false;

    public String getCreate_real_time() {
        return create_real_time;
    }

    public void setCreate_real_time(String create_real_time) {
        this.create_real_time = create_real_time;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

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

    public String[] getPic_path() {
        return pic_path;
    }

    public void setPic_path(String[] pic_path) {
        this.pic_path = pic_path;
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

    public String getCreatename() {
        return createname;
    }

    public void setCreatename(String createname) {
        this.createname = createname;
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

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    /**
     * The setter is named setIsChoosed while the getter is isChoosed. Under JavaBeans naming these
     * describe two different properties, "isChoosed" and "choosed", so tools that pair accessors
     * by name will not link them.
     */
    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public String getSupport_flag() {
        return support_flag;
    }

    /**
     * Stores the value exactly as given, with no mapping to a fixed set of values.
     */
    public void setSupport_flag(String support_flag) {
        this.support_flag = support_flag;
    }
}
