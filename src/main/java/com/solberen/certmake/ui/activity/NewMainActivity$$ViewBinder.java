/*
 * Binds NewMainActivity's two tab TextViews to the views with the same ids and nulls them on
 * unbind. The lookups only succeed once the layout holding those ids exists in the source.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class NewMainActivity$$ViewBinder<T extends com.solberen.certmake.ui.activity.NewMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_home, "field 'txt_home'");
    target.txt_home = finder.castView(view, R.id.txt_home, "field 'txt_home'");
    view = finder.findRequiredView(source, R.id.txt_me, "field 'txt_me'");
    target.txt_me = finder.castView(view, R.id.txt_me, "field 'txt_me'");
  }

  @Override public void unbind(T target) {
    target.txt_home = null;
    target.txt_me = null;
  }
}
