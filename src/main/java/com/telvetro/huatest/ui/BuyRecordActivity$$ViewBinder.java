/*
 * Fills BuyRecordActivity's back icon, record list and pull-to-refresh frame. bind looks each one
 * up by resource id in source, casts it to the field's type and assigns it; the quoted field name
 * labels the failure when a view is missing or of the wrong type.
 */
package com.telvetro.huatest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class BuyRecordActivity$$ViewBinder<T extends BuyRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.list_news, "field 'list_news'");
        target.list_news = (ListView) finder.castView(view, R.id.list_news, "field 'list_news'");
        view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
        target.mPtrFrame = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    }

    /**
     * Clears all three fields so the activity no longer holds the views.
     */
    @Override public void unbind(T target) {
        target.iv_back = null;
        target.list_news = null;
        target.mPtrFrame = null;
    }
}
