/*
 * Connects a BuyRecordAdapter.ViewHolder to its row: bind finds the purchase time, status and item
 * text views by id in the source and casts each one into the holder's fields. unbind sets all
 * three fields back to null, so the holder no longer refers to the views.
 */
package com.telvetro.huatest.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;

public class BuyRecordAdapter$ViewHolder$$ViewBinder<T extends BuyRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_buytime, "field 'tv_buytime'");
    target.tv_buytime = finder.castView(view, R.id.tv_buytime, "field 'tv_buytime'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.tv_item, "field 'tv_item'");
    target.tv_item = finder.castView(view, R.id.tv_item, "field 'tv_item'");
  }

  @Override public void unbind(T target) {
    target.tv_buytime = null;
    target.tv_status = null;
    target.tv_item = null;
  }
}
