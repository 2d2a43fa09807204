/*
 * Connects views from an inflated layout to eleven package-visible fields of an Advance2Fragment,
 * and later clears them. bind looks up each id in source through the Finder, requires it to be
 * present, casts it to the field's declared type and stores it on the target. unbind sets the same
 * eleven fields back to null, so bind must run before the target reads any of them.
 */
package com.solberen.certmake.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class Advance2Fragment$$ViewBinder<T extends Advance2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any of these ids stops binding at that view instead of leaving the field null. castView then
    // checks the found view against the field's type, so an id used by the wrong widget class also
    // fails here.
    view = finder.findRequiredView(source, R.id.inputText, "field 'inputText'");
    target.inputText = finder.castView(view, R.id.inputText, "field 'inputText'");
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view = finder.findRequiredView(source, R.id.save_bt, "field 'save_bt'");
    target.save_bt = finder.castView(view, R.id.save_bt, "field 'save_bt'");
    view = finder.findRequiredView(source, R.id.local_bt, "field 'local_bt'");
    target.local_bt = finder.castView(view, R.id.local_bt, "field 'local_bt'");
    view = finder.findRequiredView(source, R.id.gv_style, "field 'gv_style'");
    target.gv_style = finder.castView(view, R.id.gv_style, "field 'gv_style'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.ll_center, "field 'll_center'");
    target.ll_center = finder.castView(view, R.id.ll_center, "field 'll_center'");
    view = finder.findRequiredView(source, R.id.edit_centerName, "field 'edit_centerName'");
    target.edit_centerName = finder.castView(view, R.id.edit_centerName, "field 'edit_centerName'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
    view = finder.findRequiredView(source, R.id.ll_font, "field 'll_font'");
    target.ll_font = finder.castView(view, R.id.ll_font, "field 'll_font'");
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tv_more'");
    target.tv_more = finder.castView(view, R.id.tv_more, "field 'tv_more'");
  }

  /**
   * Nulls exactly the fields bind assigned, so the target stops holding its views. Any later read
   * of these fields in the target sees null.
   */
  @Override public void unbind(T target) {
    target.inputText = null;
    target.button = null;
    target.save_bt = null;
    target.local_bt = null;
    target.gv_style = null;
    target.imageView = null;
    target.ll_center = null;
    target.edit_centerName = null;
    target.iv_share = null;
    target.ll_font = null;
    target.tv_more = null;
  }
}
