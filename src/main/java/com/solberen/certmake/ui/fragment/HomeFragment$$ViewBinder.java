/*
 * Connects HomeFragment's nine package-visible view fields to the views of an inflated layout, and
 * later disconnects them. ButterKnife.bind calls bind with a Finder and the root view, and bind
 * fills each field by resource id. unbind clears the same nine fields, so the two methods must
 * list the same fields.
 */
package com.solberen.certmake.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks up a required view by id, which makes ButterKnife throw with the
   * quoted field description when the layout lacks that id. It then casts the view to the target
   * field's type through castView's generic return.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view = finder.findRequiredView(source, R.id.btn_about, "field 'btn_about'");
    target.btn_about = finder.castView(view, R.id.btn_about, "field 'btn_about'");
    view = finder.findRequiredView(source, R.id.local_bt, "field 'local_bt'");
    target.local_bt = finder.castView(view, R.id.local_bt, "field 'local_bt'");
    view = finder.findRequiredView(source, R.id.save_bt, "field 'save_bt'");
    target.save_bt = finder.castView(view, R.id.save_bt, "field 'save_bt'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.inputText, "field 'inputText'");
    target.inputText = finder.castView(view, R.id.inputText, "field 'inputText'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.yinRadio, "field 'yinRadio'");
    target.yinRadio = finder.castView(view, R.id.yinRadio, "field 'yinRadio'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
  }

  /**
   * Sets every field assigned in bind back to null; a field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.button = null;
    target.btn_about = null;
    target.local_bt = null;
    target.save_bt = null;
    target.imageView = null;
    target.inputText = null;
    target.spinner = null;
    target.yinRadio = null;
    target.iv_share = null;
  }
}
