/*
 * Carries one label's type name as a single string with a plain getter and setter; NewsModel keeps
 * a list of these.
 */
package com.miletra.citybaobase.news.modle;

public class LabelModel {
    private String type_hot_news_type_name;

    public String getType_hot_news_type_name() {
        return type_hot_news_type_name;
    }

    public void setType_hot_news_type_name(String type_hot_news_type_name) {
        this.type_hot_news_type_name = type_hot_news_type_name;
    }
}
