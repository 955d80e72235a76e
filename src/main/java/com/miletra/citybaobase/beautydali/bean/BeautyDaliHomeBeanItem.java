/*
 * Holds one election from the elect list, read through getters only, with every value kept as a
 * raw string. Callers compare text, for example "1".equals(getIsWinAward()), and being
 * Serializable the item can travel in an Intent extra or a Bundle.
 */
package com.miletra.citybaobase.beautydali.bean;

import java.io.Serializable;

/**
 * 最美大理 一期评选（当前的或往期的）
 */
public class BeautyDaliHomeBeanItem implements Serializable {

    /**
     * Filled by Gson from the elect list. electStatus is "0" to "4" (未开始, 参选, 评审中, 投票,
     * 已结束) and isWinAward is "1" for a won award; every field is null when the reply lacks it.
     */
    private String pkid;
    private String electTitle;
    private String electBanner;
    private String electStatus;
    private String pollEndTime;
    private String isWinAward;

    public String getPkid() {
        return pkid;
    }

    public String getElectTitle() {
        return electTitle;
    }

    public String getElectBanner() {
        return electBanner;
    }

    public String getElectStatus() {
        return electStatus;
    }

    public String getPollEndTime() {
        return pollEndTime;
    }

    public String getIsWinAward() {
        return isWinAward;
    }
}
