/*
 * Binds the nine views of the registration screen onto RegActivity's fields and releases them
 * again. Each pair of calls finds a view by id in the source, casts it to the field's declared
 * type and stores it. unbind sets the same fields back to null.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class RegActivity$$ViewBinder<T extends com.solberen.certmake.ui.activity.RegActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. ButterKnife's Finder throws when an id is absent from the source and
   * puts the quoted field name into the error. A layout that lacks any of these ids stops binding
   * at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.edit_username, "field 'edit_username'");
    target.edit_username = finder.castView(view, R.id.edit_username, "field 'edit_username'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'edit_pwd'");
    target.edit_pwd = finder.castView(view, R.id.edit_pwd, "field 'edit_pwd'");
    view = finder.findRequiredView(source, R.id.edit_pwdsure, "field 'edit_pwdsure'");
    target.edit_pwdsure = finder.castView(view, R.id.edit_pwdsure, "field 'edit_pwdsure'");
    view = finder.findRequiredView(source, R.id.edit_email, "field 'edit_email'");
    target.edit_email = finder.castView(view, R.id.edit_email, "field 'edit_email'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btn_register'");
    target.btn_register = finder.castView(view, R.id.btn_register, "field 'btn_register'");
    view = finder.findRequiredView(source, R.id.cbx_protocol, "field 'cbx_protocol'");
    target.cbx_protocol = finder.castView(view, R.id.cbx_protocol, "field 'cbx_protocol'");
    view = finder.findRequiredView(source, R.id.tv_user_agent, "field 'tv_user_agent'");
    target.tv_user_agent = finder.castView(view, R.id.tv_user_agent, "field 'tv_user_agent'");
    view = finder.findRequiredView(source, R.id.tv_user_ys, "field 'tv_user_ys'");
    target.tv_user_ys = finder.castView(view, R.id.tv_user_ys, "field 'tv_user_ys'");
  }

  /**
   * Nulling the fields drops the activity's references to its views. A click handler that touches
   * them after this sees null.
   */
  @Override public void unbind(T target) {
    target.btn_back = null;
    target.edit_username = null;
    target.edit_pwd = null;
    target.edit_pwdsure = null;
    target.edit_email = null;
    target.btn_register = null;
    target.cbx_protocol = null;
    target.tv_user_agent = null;
    target.tv_user_ys = null;
  }
}
