/*
 * Holds one choosable style option: image resources for a frame, a set of zhou pieces and a paper
 * colour, plus a width and three chosen flags. Every resource is a String rather than an int
 * resource id. Each field has a plain getter and setter that stores or returns the value with no
 * checks. ChooseSeniorVO extends this class without adding members.
 */
package com.telvetro.huatest.entity;

public class ChooseVO {
    /**
     * picRes is set and read on its own; no other member here depends on it.
     */
    private String picRes;
    /**
     * The eight frame pieces split the border into four corners (left_top, right_top, left_bottom,
     * right_bottom) and four edges (top, bottom, left, right); each one is set separately and may
     * stay null.
     */
    private String frameResource_left_top;
    private String frameResource_right_top;
    private String frameResource_left_bottom;
    private String frameResource_right_bottom;
    private String frameResource_top;
    private String frameResource_bottom;
    private String frameResource_left;
    private String frameResource_right;
    /**
     * frameIsChoose, paperIsChoose and paparWidthIsChoose are separate flags that start false.
     * Nothing in this class keeps them in step with each other or with the resource fields, so
     * callers set them directly.
     */
    private boolean frameIsChoose;
    /**
     * The zhou pieces come in three groups, each with left, right, top and bottom: the plain
     * zhouResource_ sides, the line_ pieces and the gua_ pieces, twelve strings in all.
     */
    private String zhouResource_left;
    private String zhouResource_right;
    private String zhouResource_top;
    private String zhouResource_bottom;
    private String zhouResource_line_top;
    private String zhouResource_line_bottom;
    private String zhouResource_line_left;
    private String zhouResource_line_right;
    private String zhouResource_gua_top;
    private String zhouResource_gua_bottom;
    private String zhouResource_gua_left;
    private String zhouResource_gua_right;
    /**
     * The paper colour is held as a string like the other resources, not as a colour int.
     */
    private String paperColorResource;
    private boolean paperIsChoose;
    /**
     * Starts at 0 until set; no range is enforced here.
     */
    private int width;
    private boolean paparWidthIsChoose;

    public String getPicRes() {
        return picRes;
    }

    public void setPicRes(String picRes) {
        this.picRes = picRes;
    }

    /**
     * Every getter returns the stored string as it is, which is null for a piece that was never
     * set.
     */
    public String getFrameResource_left_top() {
        return frameResource_left_top;
    }

    public void setFrameResource_left_top(String frameResource_left_top) {
        this.frameResource_left_top = frameResource_left_top;
    }

    public String getFrameResource_right_top() {
        return frameResource_right_top;
    }

    public void setFrameResource_right_top(String frameResource_right_top) {
        this.frameResource_right_top = frameResource_right_top;
    }

    public String getFrameResource_left_bottom() {
        return frameResource_left_bottom;
    }

    public void setFrameResource_left_bottom(String frameResource_left_bottom) {
        this.frameResource_left_bottom = frameResource_left_bottom;
    }

    public String getFrameResource_right_bottom() {
        return frameResource_right_bottom;
    }

    public void setFrameResource_right_bottom(String frameResource_right_bottom) {
        this.frameResource_right_bottom = frameResource_right_bottom;
    }

    public String getFrameResource_top() {
        return frameResource_top;
    }

    public void setFrameResource_top(String frameResource_top) {
        this.frameResource_top = frameResource_top;
    }

    public String getFrameResource_bottom() {
        return frameResource_bottom;
    }

    public void setFrameResource_bottom(String frameResource_bottom) {
        this.frameResource_bottom = frameResource_bottom;
    }

    public String getFrameResource_left() {
        return frameResource_left;
    }

    public void setFrameResource_left(String frameResource_left) {
        this.frameResource_left = frameResource_left;
    }

    public String getFrameResource_right() {
        return frameResource_right;
    }

    public void setFrameResource_right(String frameResource_right) {
        this.frameResource_right = frameResource_right;
    }

    /**
     * Boolean getters use the is prefix, so isFrameIsChoose returns frameIsChoose, and the same
     * pattern applies to the paper and width flags.
     */
    public boolean isFrameIsChoose() {
        return frameIsChoose;
    }

    public void setFrameIsChoose(boolean frameIsChoose) {
        this.frameIsChoose = frameIsChoose;
    }

    public String getZhouResource_left() {
        return zhouResource_left;
    }

    public void setZhouResource_left(String zhouResource_left) {
        this.zhouResource_left = zhouResource_left;
    }

    public String getZhouResource_right() {
        return zhouResource_right;
    }

    public void setZhouResource_right(String zhouResource_right) {
        this.zhouResource_right = zhouResource_right;
    }

    public String getZhouResource_top() {
        return zhouResource_top;
    }

    public void setZhouResource_top(String zhouResource_top) {
        this.zhouResource_top = zhouResource_top;
    }

    public String getZhouResource_bottom() {
        return zhouResource_bottom;
    }

    public void setZhouResource_bottom(String zhouResource_bottom) {
        this.zhouResource_bottom = zhouResource_bottom;
    }

    public String getZhouResource_line_top() {
        return zhouResource_line_top;
    }

    public void setZhouResource_line_top(String zhouResource_line_top) {
        this.zhouResource_line_top = zhouResource_line_top;
    }

    public String getZhouResource_line_bottom() {
        return zhouResource_line_bottom;
    }

    public void setZhouResource_line_bottom(String zhouResource_line_bottom) {
        this.zhouResource_line_bottom = zhouResource_line_bottom;
    }

    public String getZhouResource_line_left() {
        return zhouResource_line_left;
    }

    public void setZhouResource_line_left(String zhouResource_line_left) {
        this.zhouResource_line_left = zhouResource_line_left;
    }

    public String getZhouResource_line_right() {
        return zhouResource_line_right;
    }

    public void setZhouResource_line_right(String zhouResource_line_right) {
        this.zhouResource_line_right = zhouResource_line_right;
    }

    public String getZhouResource_gua_top() {
        return zhouResource_gua_top;
    }

    public void setZhouResource_gua_top(String zhouResource_gua_top) {
        this.zhouResource_gua_top = zhouResource_gua_top;
    }

    public String getZhouResource_gua_bottom() {
        return zhouResource_gua_bottom;
    }

    public void setZhouResource_gua_bottom(String zhouResource_gua_bottom) {
        this.zhouResource_gua_bottom = zhouResource_gua_bottom;
    }

    public String getZhouResource_gua_left() {
        return zhouResource_gua_left;
    }

    public void setZhouResource_gua_left(String zhouResource_gua_left) {
        this.zhouResource_gua_left = zhouResource_gua_left;
    }

    public String getZhouResource_gua_right() {
        return zhouResource_gua_right;
    }

    public void setZhouResource_gua_right(String zhouResource_gua_right) {
        this.zhouResource_gua_right = zhouResource_gua_right;
    }

    public String getPaperColorResource() {
        return paperColorResource;
    }

    public void setPaperColorResource(String paperColorResource) {
        this.paperColorResource = paperColorResource;
    }

    public boolean isPaperIsChoose() {
        return paperIsChoose;
    }

    public void setPaperIsChoose(boolean paperIsChoose) {
        this.paperIsChoose = paperIsChoose;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isPaparWidthIsChoose() {
        return paparWidthIsChoose;
    }

    public void setPaparWidthIsChoose(boolean paparWidthIsChoose) {
        this.paparWidthIsChoose = paparWidthIsChoose;
    }
}
