/*
 * Read-only module id and name with an unread count. num is a primitive int, so an unset count
 * reads as 0.
 */
package com.miletra.citybaobase.notice.bean;

/**
 * 通知实体类：一个模块的未读通知数
 */
public class NoticeBean {
    private String moduleId;
    private String moduleName;
    private int num;

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getNum() {
        return num;
    }
}
