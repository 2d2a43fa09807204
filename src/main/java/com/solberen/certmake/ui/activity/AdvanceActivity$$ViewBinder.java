/*
 * Binds the five views an AdvanceActivity uses (the tab radio group, its two buttons, the pager
 * and the back button) from a view source into the target's fields, and sets them all to null on
 * unbind.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class AdvanceActivity$$ViewBinder<T extends AdvanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking any of these ids fails binding, and the quoted
    // field name goes into that error message.
    view = finder.findRequiredView(source, R.id.main_radiogroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.main_radiogroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.radio_btn1, "field 'radio_btn1'");
    target.radio_btn1 = finder.castView(view, R.id.radio_btn1, "field 'radio_btn1'");
    view = finder.findRequiredView(source, R.id.radio_btn2, "field 'radio_btn2'");
    target.radio_btn2 = finder.castView(view, R.id.radio_btn2, "field 'radio_btn2'");
    view = finder.findRequiredView(source, R.id.vPager, "field 'vPager'");
    target.vPager = finder.castView(view, R.id.vPager, "field 'vPager'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
  }

  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.radio_btn1 = null;
    target.radio_btn2 = null;
    target.vPager = null;
    target.btn_back = null;
  }
}
