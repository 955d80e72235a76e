/*
 * A bare record of public fields, read and written directly, with no accessors or checks.
 */
package com.miletra.citybaobase.interaction.bean;

public class MyBean {
    public int id;
    public String name;
    public String time;
    public String avator;
    public String[] urls;
    public String content;
}
