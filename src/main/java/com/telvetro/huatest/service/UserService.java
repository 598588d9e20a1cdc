package com.telvetro.huatest.service;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserService extends BaseService {

    /**
     * Sex is "1" for 男 and "0" otherwise.
     */
    public void updateInfo(String mobile, String nickname, String email, String sex, String birthday, String memo,
                           String province, String city, ICStringCallback callback) {
        post("/updateInfo", callback, "mobile", mobile, "nickname", nickname, "email", email, "sex", sex,
                "birthday", birthday, "memo", memo, "province", province, "city", city);
    }

    /**
     * Posts the text fields and the files as multipart/form-data to url.
     */
    public void publishInfo(Map<String, String> textParams, Map<String, File> fileParams, String url,
                            IcFileCallback callback) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : textParams.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (Map.Entry<String, File> e : fileParams.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
        }
        send(url, builder.build(), callback);
    }
}
