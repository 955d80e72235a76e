/*
 * Read-only pairing of a topic service item's pkid with its affairName; with no setters, only
 * reflective filling sets them.
 */
package com.miletra.citybaobase.govermentaffairs.bean;

/**
 * 主题办事事项实体类
 */
public class topicaffairsbean {
    private String pkid;
    private String affairName;

    public String getPkid() {
        return pkid;
    }

    public String getAffairName() {
        return affairName;
    }
}
