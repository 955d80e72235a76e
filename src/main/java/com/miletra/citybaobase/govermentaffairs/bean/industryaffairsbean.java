/*
 * Read-only pairing of an industry service topic's pkid with its topicName; with no setters, only
 * reflective filling sets them.
 */
package com.miletra.citybaobase.govermentaffairs.bean;

/**
 * 行业办事主题实体类
 */
public class industryaffairsbean {
    private String pkid;
    private String topicName;

    public String getPkid() {
        return pkid;
    }

    public String getTopicName() {
        return topicName;
    }
}
