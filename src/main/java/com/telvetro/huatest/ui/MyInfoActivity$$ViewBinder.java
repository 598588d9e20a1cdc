/*
 * Binds the views of MyInfoActivity for ButterKnife. bind looks up sixteen views by id in the
 * given source and assigns them to the activity's fields, and unbind clears the same fields. The
 * activity calls ButterKnife.bind(this) after setContentView, so every id must already be in the
 * inflated layout at that point.
 */
package com.telvetro.huatest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;

/**
 * T is bounded by MyInfoActivity so the binder can write its package-private view fields directly.
 */
public class MyInfoActivity$$ViewBinder<T extends MyInfoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Each line finds a view by id and fails with the quoted field description if the view is
     * absent. castView then converts it to the field's declared type, such as ImageView,
     * RelativeLayout or TextView.
     */
    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {

        // Every lookup uses findRequiredView, so a layout that lacks any of these ids stops
        // binding at that view instead of leaving a null field.
        target.iv_back =  finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
        target.iv_head =  finder.castView((View) finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'"), R.id.iv_head, "field 'iv_head'");
        target.re_changehead =  finder.castView((View) finder.findRequiredView(source, R.id.re_changehead, "field 're_changehead'"), R.id.re_changehead, "field 're_changehead'");
        target.re_nick =  finder.castView((View) finder.findRequiredView(source, R.id.re_nick, "field 're_nick'"), R.id.re_nick, "field 're_nick'");
        target.tv_nick =  finder.castView((View) finder.findRequiredView(source, R.id.tv_nick, "field 'tv_nick'"), R.id.tv_nick, "field 'tv_nick'");
        target.tv_phone =  finder.castView((View) finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'"), R.id.tv_phone, "field 'tv_phone'");
        target.re_sex =  finder.castView((View) finder.findRequiredView(source, R.id.re_sex, "field 're_sex'"), R.id.re_sex, "field 're_sex'");
        target.tv_sex =  finder.castView((View) finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex'"), R.id.tv_sex, "field 'tv_sex'");
        target.re_area =  finder.castView((View) finder.findRequiredView(source, R.id.re_area, "field 're_area'"), R.id.re_area, "field 're_area'");
        target.tv_area =  finder.castView((View) finder.findRequiredView(source, R.id.tv_area, "field 'tv_area'"), R.id.tv_area, "field 'tv_area'");
        target.re_birthday =  finder.castView((View) finder.findRequiredView(source, R.id.re_birthday, "field 're_birthday'"), R.id.re_birthday, "field 're_birthday'");
        target.tv_birth =  finder.castView((View) finder.findRequiredView(source, R.id.tv_birth, "field 'tv_birth'"), R.id.tv_birth, "field 'tv_birth'");
        target.re_sign =  finder.castView((View) finder.findRequiredView(source, R.id.re_sign, "field 're_sign'"), R.id.re_sign, "field 're_sign'");
        target.tv_sign =  finder.castView((View) finder.findRequiredView(source, R.id.tv_sign, "field 'tv_sign'"), R.id.tv_sign, "field 'tv_sign'");
        target.rl_phone =  finder.castView((View) finder.findRequiredView(source, R.id.rl_phone, "field 'rl_phone'"), R.id.rl_phone, "field 'rl_phone'");
        target.tv_email =  finder.castView((View) finder.findRequiredView(source, R.id.tv_email, "field 'tv_email'"), R.id.tv_email, "field 'tv_email'");
    }

    /**
     * Sets every bound field to null so the activity no longer holds references to views from its
     * old layout.
     */
    @Override
    public void unbind(T target) {

        target.iv_back = null;
        target.iv_head = null;
        target.re_changehead = null;
        target.re_nick = null;
        target.tv_nick = null;
        target.tv_phone = null;
        target.re_sex = null;
        target.tv_sex = null;
        target.re_area = null;
        target.tv_area = null;
        target.re_birthday = null;
        target.tv_birth = null;
        target.re_sign = null;
        target.tv_sign = null;
        target.rl_phone = null;
        target.tv_email = null;
    }
}
