/*
 * Holds one purchase record: title, amount, order number, description, payment type, order status
 * and date. Only title, orderstatus and add_date can be read back; the other fields have setters
 * only.
 */
package com.telvetro.huatest.entity;

public class BuyRecordEntity {
    private int id;
    private String title;
    /**
     * The amount is kept as text, so any arithmetic on it needs parsing first.
     */
    private String money;
    private String orderid;
    private String desc;
    private int paytype;
    private int orderstatus;
    private String add_date;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
