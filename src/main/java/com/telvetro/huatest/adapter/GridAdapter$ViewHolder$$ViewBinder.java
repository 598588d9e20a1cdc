/*
 * Connects a GridAdapter.ViewHolder to its cell: bind finds the icon image, the title text and the
 * ll_item layout by id in the source, and casts each one to its field type. unbind sets all three
 * fields back to null so the holder drops its view references.
 */
package com.telvetro.huatest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;

public class GridAdapter$ViewHolder$$ViewBinder<T extends GridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field description.
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.ll_item, "field 'll_item'");
    target.ll_item = finder.castView(view, R.id.ll_item, "field 'll_item'");
  }

  @Override public void unbind(T target) {
    target.iv_icon = null;
    target.tv_title = null;
    target.ll_item = null;
  }
}
