/*
 * Holds one payment option as three strings: month, content and fee. The fee stays text, so any
 * arithmetic on it needs parsing first.
 */
package com.telvetro.huatest.entity;

public class PayItemEntity {
    private String month;
    private String content;
    private String fee;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
