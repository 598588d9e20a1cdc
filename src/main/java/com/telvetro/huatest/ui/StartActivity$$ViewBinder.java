/*
 * Connects the nine view fields of a StartActivity to views found by resource id, and lets them go
 * again. bind finds each view inside source through the ButterKnife finder and casts it to the
 * field's type. unbind sets the same fields back to null.
 */
package com.telvetro.huatest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;

public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and the message it gives names the
    // field from the description string. castView then fails if the view is not of the field's
    // type.
    view = finder.findRequiredView(source, R.id.iv_link, "field 'iv_link'");
    target.iv_link = finder.castView(view, R.id.iv_link, "field 'iv_link'");
    view = finder.findRequiredView(source, R.id.ll_login, "field 'll_login'");
    target.ll_login = finder.castView(view, R.id.ll_login, "field 'll_login'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tv_username'");
    target.tv_username = finder.castView(view, R.id.tv_username, "field 'tv_username'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = finder.castView(view, R.id.tv_info, "field 'tv_info'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_jg, "field 'tv_jg'");
    target.tv_jg = finder.castView(view, R.id.tv_jg, "field 'tv_jg'");
    view = finder.findRequiredView(source, R.id.iv_k, "field 'iv_k'");
    target.iv_k = finder.castView(view, R.id.iv_k, "field 'iv_k'");
    view = finder.findRequiredView(source, R.id.iv_z, "field 'iv_z'");
    target.iv_z = finder.castView(view, R.id.iv_z, "field 'iv_z'");
    view = finder.findRequiredView(source, R.id.iv_puzzle, "field 'iv_puzzle'");
    target.iv_puzzle = finder.castView(view, R.id.iv_puzzle, "field 'iv_puzzle'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.iv_link = null;
    target.ll_login = null;
    target.tv_username = null;
    target.tv_info = null;
    target.iv_icon = null;
    target.tv_jg = null;
    target.iv_k = null;
    target.iv_z = null;
    target.iv_puzzle = null;
  }
}
