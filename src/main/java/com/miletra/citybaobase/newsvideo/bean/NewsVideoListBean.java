/*
 * Read-only video news entry with titles, logo, url, creation time, level and view count. All are
 * held as strings, and only reflective filling can set them because there are no setters.
 */
package com.miletra.citybaobase.newsvideo.bean;

/**
 * 视频新闻实体类
 */
public class NewsVideoListBean {
    private String pkid;
    private String main_title;
    private String mini_title;
    private String logo;
    private String url;
    private String create_time;
    /** 1 热点, 3 置顶 */
    private String level;
    private String view_num;

    public String getPkid() {
        return pkid;
    }

    public String getMain_title() {
        return main_title;
    }

    public String getMini_title() {
        return mini_title;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Returns the raw string, so checks against the level values must compare strings, not
     * numbers.
     */
    public String getLevel() {
        return level;
    }

    public String getView_num() {
        return view_num;
    }
}
