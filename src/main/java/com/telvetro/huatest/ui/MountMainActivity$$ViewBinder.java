/*
 * Looks up the seven views that MountMainActivity uses by their layout ids and stores them in the
 * activity's package-visible fields, then clears those fields on unbind. bind has to run after the
 * layout is set, which is why onCreate calls ButterKnife.bind right after setContentView.
 */
package com.telvetro.huatest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;
import com.telvetro.huatest.view.FrameImageView;
import com.telvetro.huatest.view.HorizontalListView;

public class MountMainActivity$$ViewBinder<T extends MountMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is missing from the
   * source hierarchy. castView then converts the view to the type of the field it is assigned to,
   * such as FrameImageView or HorizontalListView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fiv_frame, "field 'fiv_frame'");
    target.fiv_frame = finder.castView(view, R.id.fiv_frame, "field 'fiv_frame'");
    view = (View) finder.findRequiredView(source, R.id.iv_paper, "field 'iv_paper'");
    target.iv_paper = finder.castView(view, R.id.iv_paper, "field 'iv_paper'");
    view = (View) finder.findRequiredView(source, R.id.iv_frame, "field 'iv_frame'");
    target.iv_frame = finder.castView(view, R.id.iv_frame, "field 'iv_frame'");
    view = (View) finder.findRequiredView(source, R.id.iv_cut, "field 'iv_cut'");
    target.iv_cut = finder.castView(view, R.id.iv_cut, "field 'iv_cut'");
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = (View) finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view = (View) finder.findRequiredView(source, R.id.hlv_list, "field 'hlv_list'");
    target.hlv_list = finder.castView(view, R.id.hlv_list, "field 'hlv_list'");
  }

  /**
   * Setting each field to null drops the activity's references to its views; every field assigned
   * in bind is cleared here.
   */
  @Override public void unbind(T target) {
    target.fiv_frame = null;
    target.iv_paper = null;
    target.iv_frame = null;
    target.iv_cut = null;
    target.iv_back = null;
    target.submit = null;
    target.hlv_list = null;
  }
}
