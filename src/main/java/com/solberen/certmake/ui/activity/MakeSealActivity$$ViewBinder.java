/*
 * Wires MakeSealActivity's view fields to the inflated layout and releases them again. bind looks
 * up each id in the given source through the Finder, casts the found view to the field's declared
 * type and stores it on the target. unbind sets the same fields back to null. bind must run before
 * the activity touches any of these fields, and after unbind they are null again, so any later use
 * of them would throw a NullPointerException.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

/**
 * Generic over T so one binder also serves subclasses of MakeSealActivity. It assigns the fields
 * directly, which is why those fields in the activity cannot be private.
 */
public class MakeSealActivity$$ViewBinder<T extends MakeSealActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required: findRequiredView throws when no view with that id exists in
   * source, and the quoted description names the field in that failure. castView narrows the plain
   * View to the field's declared type, for example an ImageButton for btn_firstText or the
   * SealView for seal_view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the local view: look it up first, then cast and assign it. The pairs are
    // independent of one another, so their order does not matter.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.bsb_outOval, "field 'bsb_outOval'");
    target.bsb_outOval = finder.castView(view, R.id.bsb_outOval, "field 'bsb_outOval'");
    view = finder.findRequiredView(source, R.id.bsb_inOval, "field 'bsb_inOval'");
    target.bsb_inOval = finder.castView(view, R.id.bsb_inOval, "field 'bsb_inOval'");
    view = finder.findRequiredView(source, R.id.bsb_inOutOval_margin, "field 'bsb_inOutOval_margin'");
    target.bsb_inOutOval_margin = finder.castView(view, R.id.bsb_inOutOval_margin, "field 'bsb_inOutOval_margin'");
    view = finder.findRequiredView(source, R.id.bsb_star, "field 'bsb_star'");
    target.bsb_star = finder.castView(view, R.id.bsb_star, "field 'bsb_star'");
    view = finder.findRequiredView(source, R.id.et_firstText, "field 'et_firstText'");
    target.et_firstText = finder.castView(view, R.id.et_firstText, "field 'et_firstText'");
    view = finder.findRequiredView(source, R.id.et_secondText, "field 'et_secondText'");
    target.et_secondText = finder.castView(view, R.id.et_secondText, "field 'et_secondText'");
    // seal_view is the preview that every listener in the activity redraws, so a wrong id here
    // breaks all of them at once.
    view = finder.findRequiredView(source, R.id.seal_view, "field 'seal_view'");
    target.seal_view = finder.castView(view, R.id.seal_view, "field 'seal_view'");
    view = finder.findRequiredView(source, R.id.ll_firsttext_layout, "field 'll_firsttext_layout'");
    target.ll_firsttext_layout = finder.castView(view, R.id.ll_firsttext_layout, "field 'll_firsttext_layout'");
    view = finder.findRequiredView(source, R.id.btn_firstText, "field 'btn_firstText'");
    target.btn_firstText = finder.castView(view, R.id.btn_firstText, "field 'btn_firstText'");
    view = finder.findRequiredView(source, R.id.bsb_text_size, "field 'bsb_text_size'");
    target.bsb_text_size = finder.castView(view, R.id.bsb_text_size, "field 'bsb_text_size'");
    view = finder.findRequiredView(source, R.id.bsb_text_between, "field 'bsb_text_between'");
    target.bsb_text_between = finder.castView(view, R.id.bsb_text_between, "field 'bsb_text_between'");
    view = finder.findRequiredView(source, R.id.bsb_text_between1, "field 'bsb_text_between1'");
    target.bsb_text_between1 = finder.castView(view, R.id.bsb_text_between1, "field 'bsb_text_between1'");
    view = finder.findRequiredView(source, R.id.cb_bold, "field 'cb_bold'");
    target.cb_bold = finder.castView(view, R.id.cb_bold, "field 'cb_bold'");
    view = finder.findRequiredView(source, R.id.bsb_text_margin, "field 'bsb_text_margin'");
    target.bsb_text_margin = finder.castView(view, R.id.bsb_text_margin, "field 'bsb_text_margin'");
    view = finder.findRequiredView(source, R.id.et_getFont, "field 'et_getFont'");
    target.et_getFont = finder.castView(view, R.id.et_getFont, "field 'et_getFont'");
    view = finder.findRequiredView(source, R.id.btn_secondText, "field 'btn_secondText'");
    target.btn_secondText = finder.castView(view, R.id.btn_secondText, "field 'btn_secondText'");
    view = finder.findRequiredView(source, R.id.ll_secondtext_layout, "field 'll_secondtext_layout'");
    target.ll_secondtext_layout = finder.castView(view, R.id.ll_secondtext_layout, "field 'll_secondtext_layout'");
    view = finder.findRequiredView(source, R.id.et_getFont1, "field 'et_getFont1'");
    target.et_getFont1 = finder.castView(view, R.id.et_getFont1, "field 'et_getFont1'");
    view = finder.findRequiredView(source, R.id.bsb_text_size1, "field 'bsb_text_size1'");
    target.bsb_text_size1 = finder.castView(view, R.id.bsb_text_size1, "field 'bsb_text_size1'");
    // Only the RadioGroup itself is bound. Its child buttons are matched by id inside the
    // activity's change listener.
    view = finder.findRequiredView(source, R.id.rg_text_align, "field 'rg_text_align'");
    target.rg_text_align = finder.castView(view, R.id.rg_text_align, "field 'rg_text_align'");
    view = finder.findRequiredView(source, R.id.cb_bold1, "field 'cb_bold1'");
    target.cb_bold1 = finder.castView(view, R.id.cb_bold1, "field 'cb_bold1'");
    view = finder.findRequiredView(source, R.id.cb_underline, "field 'cb_underline'");
    target.cb_underline = finder.castView(view, R.id.cb_underline, "field 'cb_underline'");
    view = finder.findRequiredView(source, R.id.cb_deleteline, "field 'cb_deleteline'");
    target.cb_deleteline = finder.castView(view, R.id.cb_deleteline, "field 'cb_deleteline'");
    view = finder.findRequiredView(source, R.id.bsb_text_margin1, "field 'bsb_text_margin1'");
    target.bsb_text_margin1 = finder.castView(view, R.id.bsb_text_margin1, "field 'bsb_text_margin1'");
    view = finder.findRequiredView(source, R.id.btn_getFont1, "field 'btn_getFont1'");
    target.btn_getFont1 = finder.castView(view, R.id.btn_getFont1, "field 'btn_getFont1'");
    view = finder.findRequiredView(source, R.id.btn_getFont, "field 'btn_getFont'");
    target.btn_getFont = finder.castView(view, R.id.btn_getFont, "field 'btn_getFont'");
    // save_bt is the last binding. A new bound field in the activity needs its own lookup pair
    // here and a matching null in unbind, or it stays unset or keeps its view.
    view = finder.findRequiredView(source, R.id.save_bt, "field 'save_bt'");
    target.save_bt = finder.castView(view, R.id.save_bt, "field 'save_bt'");
  }

  /**
   * Clears all 28 fields assigned in bind so the target no longer refers to the views. It only
   * nulls the fields and does not remove the listeners the activity set on those views.
   */
  @Override public void unbind(T target) {
    target.btn_back = null;
    target.bsb_outOval = null;
    target.bsb_inOval = null;
    target.bsb_inOutOval_margin = null;
    target.bsb_star = null;
    target.et_firstText = null;
    target.et_secondText = null;
    target.seal_view = null;
    target.ll_firsttext_layout = null;
    target.btn_firstText = null;
    target.bsb_text_size = null;
    target.bsb_text_between = null;
    target.bsb_text_between1 = null;
    target.cb_bold = null;
    target.bsb_text_margin = null;
    target.et_getFont = null;
    target.btn_secondText = null;
    target.ll_secondtext_layout = null;
    target.et_getFont1 = null;
    target.bsb_text_size1 = null;
    target.rg_text_align = null;
    target.cb_bold1 = null;
    target.cb_underline = null;
    target.cb_deleteline = null;
    target.bsb_text_margin1 = null;
    target.btn_getFont1 = null;
    target.btn_getFont = null;
    target.save_bt = null;
  }
}
