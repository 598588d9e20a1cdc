/*
 * Connects the six views of the collage screen to the fields of a ChoosePuzzleActivity, and clears
 * those fields again. bind looks up each view by id in source and casts it to the field's type.
 * unbind sets the same six fields back to null, so the activity can use the views only between
 * bind and unbind.
 */
package com.telvetro.huatest.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetro.huatest.R;
import com.xiaopo.flying.puzzle.PuzzleView;

public class ChoosePuzzleActivity$$ViewBinder<T extends com.telvetro.huatest.ui.ChoosePuzzleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is passed together with the name of the field it fills, so that the finder can name
    // that field if the view is absent or has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.puzzle_list, "field 'puzzleList'");
    target.puzzleList = (RecyclerView) finder.castView(view, R.id.puzzle_list, "field 'puzzleList'");
    view = (View) finder.findRequiredView(source, R.id.puzzle_view, "field 'puzzleView'");
    target.puzzleView = (PuzzleView) finder.castView(view, R.id.puzzle_view, "field 'puzzleView'");
    view = (View) finder.findRequiredView(source, R.id.iv_change, "field 'iv_change'");
    target.iv_change = (ImageView) finder.castView(view, R.id.iv_change, "field 'iv_change'");
    view = (View) finder.findRequiredView(source, R.id.iv_roate, "field 'iv_roate'");
    target.iv_roate = (ImageView) finder.castView(view, R.id.iv_roate, "field 'iv_roate'");
    view = (View) finder.findRequiredView(source, R.id.iv_flip, "field 'iv_flip'");
    target.iv_flip = (ImageView) finder.castView(view, R.id.iv_flip, "field 'iv_flip'");
    view = (View) finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = (TextView) finder.castView(view, R.id.submit, "field 'submit'");
  }

  /**
   * This does not use source. It only drops the six references, so the activity no longer holds
   * the views.
   */
  @Override public void unbind(T target) {
    target.puzzleList = null;
    target.puzzleView = null;
    target.iv_change = null;
    target.iv_roate = null;
    target.iv_flip = null;
    target.submit = null;
  }
}
