/*
 * Holds one icon entry: a title and two int values, icon and color, each with a plain getter and
 * setter.
 */
package com.telvetro.huatest.entity;

public class MainIconEntity {
    private String title;
    private int icon;
    private int color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
