/*
 * Serializable holder for home-screen data. It keeps one current elect item and a list of past
 * ones, reached only through plain getters and setters that store references as given, with no
 * copying or null checks.
 */
package com.miletra.citybaobase.beautydali.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主页面数据类型
 */
public class HomeBean implements Serializable {
    private BeautyDaliHomeBeanItem curElect;
    private ArrayList<BeautyDaliHomeBeanItem> pastElects;

    public BeautyDaliHomeBeanItem getCurElect() {
        return curElect;
    }

    public void setCurElect(BeautyDaliHomeBeanItem curElect) {
        this.curElect = curElect;
    }

    public ArrayList<BeautyDaliHomeBeanItem> getPastElects() {
        return pastElects;
    }

    public void setPastElects(ArrayList<BeautyDaliHomeBeanItem> pastElects) {
        this.pastElects = pastElects;
    }
}
