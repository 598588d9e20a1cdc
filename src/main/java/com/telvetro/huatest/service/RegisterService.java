package com.telvetro.huatest.service;

public class RegisterService extends BaseService {

    public void register(String mobile, String password, ICStringCallback callback) {
        post("/register", callback, "mobile", mobile, "password", password);
    }

    public void ChangePwd(String mobile, String nickname, String oldpwd, String newpwd, String newpwdsure,
                          ICStringCallback callback) {
        post("/changePwd", callback, "mobile", mobile, "nickname", nickname, "oldpwd", oldpwd, "newpwd", newpwd,
                "newpwdsure", newpwdsure);
    }
}
