/*
 * Binds and clears MainActivity's single annotated field, iv_share, which must exist in the bound
 * layout or binding throws.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
  }

  @Override
  public void unbind(T target) {
    target.iv_share = null;
  }
}
