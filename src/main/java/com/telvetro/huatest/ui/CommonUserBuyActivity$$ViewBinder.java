/*
 * Binds the five views of CommonUserBuyActivity's layout to that activity's fields by resource id,
 * and clears those fields again on unbind. ButterKnife.bind in the activity drives bind, and
 * unbind drops the view references once the target no longer needs them.
 */
package com.telvetro.huatest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;

public class CommonUserBuyActivity$$ViewBinder<T extends com.telvetro.huatest.ui.CommonUserBuyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source and cast to its field type. The quoted field name goes into
   * the error that ButterKnife raises when a required id is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_buy, "field 'tv_buy'");
    target.tv_buy = (TextView) finder.castView(view, R.id.tv_buy, "field 'tv_buy'");
    view = finder.findRequiredView(source, R.id.iv_orderlist, "field 'iv_orderlist'");
    target.iv_orderlist = (ImageView) finder.castView(view, R.id.iv_orderlist, "field 'iv_orderlist'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = (TextView) finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lv_list'");
    target.lv_list = (ListView) finder.castView(view, R.id.lv_list, "field 'lv_list'");
  }

  /**
   * Nulls every field set in bind, in the same order.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_buy = null;
    target.iv_orderlist = null;
    target.tv_status = null;
    target.lv_list = null;
  }
}
