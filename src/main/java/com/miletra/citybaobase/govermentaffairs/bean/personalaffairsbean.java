/*
 * Read-only pairing of a personal service topic's pkid with its topicName; with no setters, only
 * reflective filling sets them.
 */
package com.miletra.citybaobase.govermentaffairs.bean;

/**
 * 个人办事主题实体类
 */
public class personalaffairsbean {
    private String pkid;
    private String topicName;

    public String getPkid() {
        return pkid;
    }

    public String getTopicName() {
        return topicName;
    }
}
