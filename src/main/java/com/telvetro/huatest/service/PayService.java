package com.telvetro.huatest.service;

public class PayService extends BaseService {

    /**
     * Records an order on the server; its answer holds the orderInfo for the payment.
     */
    public void pay(String fee, String userid, String title, String subject, int type, ICStringCallback callback) {
        post("/pay", callback, "fee", fee, "userid", userid, "title", title, "subject", subject, "type", String.valueOf(type));
    }

    /**
     * The user's orders, newest first, 10 a page; pages count from 1.
     */
    public void getRecord(int page, String userid, ICStringCallback callback) {
        post("/payRecord", callback, "page", String.valueOf(page), "userid", userid);
    }
}
