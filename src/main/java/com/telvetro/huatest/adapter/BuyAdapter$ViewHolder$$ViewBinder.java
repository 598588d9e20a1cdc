/*
 * Connects a BuyAdapter.ViewHolder to its row: bind finds the tv_buy and tv_item views by id in
 * the source and stores them in the holder, and unbind clears both fields.
 */
package com.telvetro.huatest.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;

public class BuyAdapter$ViewHolder$$ViewBinder<T extends BuyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If the id is not in the layout, findRequiredView fails and names the field quoted here.
        view = finder.findRequiredView(source, R.id.tv_buy, "field 'tv_buy'");
        target.tv_buy = finder.castView(view, R.id.tv_buy, "field 'tv_buy'");
        view = finder.findRequiredView(source, R.id.tv_item, "field 'tv_item'");
        target.tv_item = finder.castView(view, R.id.tv_item, "field 'tv_item'");
    }

    @Override public void unbind(T target) {
        target.tv_buy = null;
        target.tv_item = null;
    }
}
