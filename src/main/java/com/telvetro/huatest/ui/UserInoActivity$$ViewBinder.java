/*
 * Connects the activity's view fields to the views in a layout and releases them again. bind looks
 * up fourteen ids in source through the Finder, one after another, and stores each view, cast to
 * the field's declared type, in the matching field of target. unbind sets the same fourteen fields
 * back to null. bind must run after the layout is in place, and the fields can't be used again
 * after unbind.
 */
package com.telvetro.huatest.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;

public class UserInoActivity$$ViewBinder<T extends com.telvetro.huatest.ui.UserInoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing from source, findRequiredView fails with the
   * quoted field description, and the fields after it stay unassigned. castView narrows each found
   * view to the type of the receiving field, and the string names that field in any error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tv_username'");
    target.tv_username = finder.castView(view, R.id.tv_username, "field 'tv_username'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.re_water, "field 're_water'");
    target.re_water = finder.castView(view, R.id.re_water, "field 're_water'");
    view = finder.findRequiredView(source, R.id.re_changepwd, "field 're_changepwd'");
    target.re_changepwd = finder.castView(view, R.id.re_changepwd, "field 're_changepwd'");
    view = finder.findRequiredView(source, R.id.re_about, "field 're_about'");
    target.re_about = finder.castView(view, R.id.re_about, "field 're_about'");
    view = finder.findRequiredView(source, R.id.re_share, "field 're_share'");
    target.re_share = finder.castView(view, R.id.re_share, "field 're_share'");
    view = finder.findRequiredView(source, R.id.re_zhinan, "field 're_zhinan'");
    target.re_zhinan = finder.castView(view, R.id.re_zhinan, "field 're_zhinan'");
    view = finder.findRequiredView(source, R.id.btn_quit, "field 'btn_quit'");
    target.btn_quit = finder.castView(view, R.id.btn_quit, "field 'btn_quit'");
    view = finder.findRequiredView(source, R.id.btn_set, "field 'btn_set'");
    target.btn_set = finder.castView(view, R.id.btn_set, "field 'btn_set'");
    view = finder.findRequiredView(source, R.id.ll_login, "field 'll_login'");
    target.ll_login = finder.castView(view, R.id.ll_login, "field 'll_login'");
    view = finder.findRequiredView(source, R.id.tv_jg, "field 'tv_jg'");
    target.tv_jg = finder.castView(view, R.id.tv_jg, "field 'tv_jg'");
  }

  /**
   * Clears the references in the same order as bind, so the target no longer holds the views; it
   * does nothing to the views themselves.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.iv_icon = null;
    target.tv_username = null;
    target.tv_info = null;
    target.mPtrFrame = null;
    target.re_water = null;
    target.re_changepwd = null;
    target.re_about = null;
    target.re_share = null;
    target.re_zhinan = null;
    target.btn_quit = null;
    target.btn_set = null;
    target.ll_login = null;
    target.tv_jg = null;
  }
}
