/*
 * Mutable holder for one of the user's works and the award tied to it. For the entry it keeps the
 * picture, thumbnail and description, and for the award its id, level, rule, description and
 * count. Every field is a String, and each setter stores its value unchanged.
 */
package com.miletra.citybaobase.beautydali.bean;

/**
 * 我的作品的 bean
 */
public class MyProductionDetailBean {

    private String awardRule;
    /**
     * The count is kept as text, so a reader needing a number parses it and must allow for null
     * when it was never set.
     */
    private String awardNum;
    private String pkid;
    private String electPic;
    private String electthumb;
    private String electDesc;
    private String awardId;
    private String awardLevel;
    private String awardDesc;

    public String getAwardRule() {
        return awardRule;
    }

    public void setAwardRule(String awardRule) {
        this.awardRule = awardRule;
    }

    public String getAwardNum() {
        return awardNum;
    }

    public void setAwardNum(String awardNum) {
        this.awardNum = awardNum;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getElectPic() {
        return electPic;
    }

    public void setElectPic(String electPic) {
        this.electPic = electPic;
    }

    public String getElectthumb() {
        return electthumb;
    }

    public void setElectthumb(String electthumb) {
        this.electthumb = electthumb;
    }

    public String getElectDesc() {
        return electDesc;
    }

    public void setElectDesc(String electDesc) {
        this.electDesc = electDesc;
    }

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getAwardLevel() {
        return awardLevel;
    }

    public void setAwardLevel(String awardLevel) {
        this.awardLevel = awardLevel;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }
}
