/*
 * Fills ChangePwdActivity's back icon, old, new and confirmation password fields and submit
 * button. bind finds each view by resource id in source, casts it to the field's declared type and
 * assigns it to the target; the quoted field name is used in the failure message when a view is
 * absent or has another type.
 */
package com.telvetro.huatest.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;

public class ChangePwdActivity$$ViewBinder<T extends ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.edit_oldpwd, "field 'edit_oldpwd'");
        target.edit_oldpwd = (EditText) finder.castView(view, R.id.edit_oldpwd, "field 'edit_oldpwd'");
        view = finder.findRequiredView(source, R.id.edit_newpwd, "field 'edit_newpwd'");
        target.edit_newpwd = (EditText) finder.castView(view, R.id.edit_newpwd, "field 'edit_newpwd'");
        view = finder.findRequiredView(source, R.id.edit_newpwdsure, "field 'edit_newpwdsure'");
        target.edit_newpwdsure = (EditText) finder.castView(view, R.id.edit_newpwdsure, "field 'edit_newpwdsure'");
        view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
        target.btn_next = (Button) finder.castView(view, R.id.btn_next, "field 'btn_next'");
    }

    /**
     * Sets all five fields to null so the activity stops referencing its views after unbinding.
     */
    @Override public void unbind(T target) {
        target.iv_back = null;
        target.edit_oldpwd = null;
        target.edit_newpwd = null;
        target.edit_newpwdsure = null;
        target.btn_next = null;
    }
}
