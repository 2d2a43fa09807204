/*
 * Fills a Style1GridAdapter.ViewHolder from a row view. bind finds the checkbox, image and title
 * by id, failing if any is absent, and casts each into its holder field. unbind sets all three
 * back to null, so the holder keeps no references to the row's views.
 */
package com.solberen.certmake.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class Style1GridAdapter$ViewHolder$$ViewBinder<T extends Style1GridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
