/*
 * Holds one size option: a title, a type id, a width and whether it is selected. issel starts
 * false and changes only through setIssel, so keeping a single option selected is up to the
 * caller.
 */
package com.telvetro.huatest.entity;

public class SizeEntity {
    private String title;
    private int typeid;
    private int width;
    private boolean issel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isIssel() {
        return issel;
    }

    public void setIssel(boolean issel) {
        this.issel = issel;
    }
}
