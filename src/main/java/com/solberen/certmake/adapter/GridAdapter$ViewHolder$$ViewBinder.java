/*
 * Fills a GridAdapter.ViewHolder from a row view. bind finds the checkbox and the image by id,
 * failing if either is absent, and casts them into the holder's fields. unbind sets both fields
 * back to null.
 */
package com.solberen.certmake.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class GridAdapter$ViewHolder$$ViewBinder<T extends GridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cbx_protocol, "field 'cbx_protocol'");
    target.cbx_protocol = finder.castView(view, R.id.cbx_protocol, "field 'cbx_protocol'");
    view = finder.findRequiredView(source, R.id.iv_img, "field 'iv_img'");
    target.iv_img = finder.castView(view, R.id.iv_img, "field 'iv_img'");
  }

  @Override public void unbind(T target) {
    target.cbx_protocol = null;
    target.iv_img = null;
  }
}
