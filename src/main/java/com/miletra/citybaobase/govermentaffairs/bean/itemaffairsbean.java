/*
 * Read-only pairing of a department service item's pkid with its affairName; with no setters, only
 * reflective filling sets them.
 */
package com.miletra.citybaobase.govermentaffairs.bean;

/**
 * 部门办事事项实体类
 */
public class itemaffairsbean {
    private String pkid;
    private String affairName;

    public String getPkid() {
        return pkid;
    }

    public String getAffairName() {
        return affairName;
    }
}
