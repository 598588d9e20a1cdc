package com.telvetro.huatest.util;

public class InputCheckUtil {

    /**
     * A password: 6 to 16 letters or digits.
     */
    public static boolean IsUseridPwd(String s) {
        return s != null && s.matches("[A-Za-z0-9]{6,16}");
    }
}
