/*
 * Binds LoginActivity's six annotated view fields to views found by id in the given source, and
 * clears them again. bind must run before the activity's code touches these fields, and after
 * unbind they are all null.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, so a layout missing any of these
    // views fails at bind time. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.edit_username, "field 'edit_username'");
    target.edit_username = finder.castView(view, R.id.edit_username, "field 'edit_username'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'edit_pwd'");
    target.edit_pwd = finder.castView(view, R.id.edit_pwd, "field 'edit_pwd'");
    view = finder.findRequiredView(source, R.id.togglePwd, "field 'togglePwd'");
    target.togglePwd = finder.castView(view, R.id.togglePwd, "field 'togglePwd'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tv_register'");
    target.tv_register = finder.castView(view, R.id.tv_register, "field 'tv_register'");
    view = finder.findRequiredView(source, R.id.tv_forgetpwd, "field 'tv_forgetpwd'");
    target.tv_forgetpwd = finder.castView(view, R.id.tv_forgetpwd, "field 'tv_forgetpwd'");
  }

  @Override
  public void unbind(T target) {
    // Resets every field that bind set, so the target holds no view references after unbinding.
    target.edit_username = null;
    target.edit_pwd = null;
    target.togglePwd = null;
    target.btn_login = null;
    target.tv_register = null;
    target.tv_forgetpwd = null;
  }
}
