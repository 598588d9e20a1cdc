/*
 * Sends login and payment-list requests as form posts through BaseService.post, and the server's
 * answer goes to the given callback.
 */
package com.telvetro.huatest.service;

public class LoginService extends BaseService {

    public void login(String userid, String password, ICStringCallback callback) {
        post("/login", callback, "userid", userid, "password", password);
    }

    public void getPayList(String mobile, ICStringCallback callback) {
        post("/payList", callback, "mobile", mobile);
    }
}
