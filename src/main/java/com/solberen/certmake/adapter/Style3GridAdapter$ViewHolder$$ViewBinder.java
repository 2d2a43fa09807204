/*
 * Wires the three views of a Style3GridAdapter.ViewHolder row to its fields by resource id, and
 * clears them again on unbind; ButterKnife.bind in the holder's constructor uses this binder.
 */
package com.solberen.certmake.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class Style3GridAdapter$ViewHolder$$ViewBinder<T extends Style3GridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails with the quoted field name instead of leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.cbx_protocol, "field 'cbx_protocol'");
    target.cbx_protocol = finder.castView(view, R.id.cbx_protocol, "field 'cbx_protocol'");
    view = finder.findRequiredView(source, R.id.iv_img, "field 'iv_img'");
    target.iv_img = finder.castView(view, R.id.iv_img, "field 'iv_img'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  @Override public void unbind(T target) {
    target.cbx_protocol = null;
    target.iv_img = null;
    target.tv_title = null;
  }
}
