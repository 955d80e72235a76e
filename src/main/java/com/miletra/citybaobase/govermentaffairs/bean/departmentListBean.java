/*
 * Read-only pairing of a department's pkid with its display name; with no setters, only reflective
 * filling sets them.
 */
package com.miletra.citybaobase.govermentaffairs.bean;

/**
 * 部门实体类
 */
public class departmentListBean {
    private String pkid;
    private String deptName;

    public String getPkid() {
        return pkid;
    }

    public String getDeptName() {
        return deptName;
    }
}
