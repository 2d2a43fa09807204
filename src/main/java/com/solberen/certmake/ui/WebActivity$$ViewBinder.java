/*
 * Binds WebActivity's five view fields to their layout ids and clears them again on unbind. Each
 * lookup uses findRequiredView, so a layout without one of these ids fails with the quoted field
 * description. R.id.btn_back fills iv_back and R.id.title fills tv_title.
 */
package com.solberen.certmake.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.btn_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tv_close'");
    target.tv_close = finder.castView(view, R.id.tv_close, "field 'tv_close'");
  }

  /**
   * Nulls every field bound above, so none of them may be used after unbind.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.progressBar = null;
    target.mWebView = null;
    target.tv_title = null;
    target.tv_close = null;
  }
}
