/*
 * Overrides the five UpdateNick hooks so the same load, save and report flow works on memo with
 * the sign layout and edit field. required returns false, so blank text is sent as well.
 */
package com.telvetro.huatest.module;

import com.telvetro.huatest.R;
import com.telvetro.huatest.entity.Account;

/**
 * 个性签名: the nickname page for the sign (memo), which may be empty.
 */
public class UpdateSign extends UpdateNick {

    @Override
    protected int layoutId() {
        return R.layout.view_update_sign;
    }

    @Override
    protected int editId() {
        return R.id.edit_sign;
    }

    @Override
    protected String value(Account account) {
        return account.getMemo();
    }

    @Override
    protected void setValue(Account account, String value) {
        account.setMemo(value);
    }

    @Override
    protected boolean required() {
        return false;
    }
}
