/*
 * Binds DelSelfActivity's back button, its account and password inputs, and its submit button to
 * the matching fields by id, failing on any view that is missing. unbind clears the same four
 * fields. No click listeners are attached here; the activity sets them itself.
 */
package com.solberen.certmake.ui.activity;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class DelSelfActivity$$ViewBinder<T extends DelSelfActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.btn_back = finder.castView(finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'"), R.id.btn_back, "field 'btn_back'");
        target.edit_account = finder.castView(finder.findRequiredView(source, R.id.edit_account, "field 'edit_account'"), R.id.edit_account, "field 'edit_account'");
        target.edit_pwd = finder.castView(finder.findRequiredView(source, R.id.edit_pwd, "field 'edit_pwd'"), R.id.edit_pwd, "field 'edit_pwd'");

        target.btn_register = finder.castView(finder.findRequiredView(source, R.id.btn_register, "field 'btn_register'"), R.id.btn_register, "field 'btn_register'");
    }

    @Override
    public void unbind(T target) {
        target.btn_back = null;
        target.edit_account = null;
        target.edit_pwd = null;
        target.btn_register = null;
    }
}
