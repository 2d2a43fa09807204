/*
 * Binds the views of an Advance3Fragment to its fields and later releases them. bind looks up each
 * of eleven view ids in the given source through the ButterKnife Finder, casts the view it finds
 * and stores it in the matching field of the target. unbind sets those same fields back to null.
 * findRequiredView is given a text naming each field, so a missing view can be reported by name.
 * bind must run before the fragment touches any bound field, and unbind belongs after the view
 * hierarchy is gone so the fragment keeps no stale views.
 */
package com.solberen.certmake.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

public class Advance3Fragment$$ViewBinder<T extends com.solberen.certmake.ui.fragment.Advance3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup; each found view is cast right away, so the cast's
    // type comes from the target field it is assigned to.
    View view;
    view = finder.findRequiredView(source, R.id.lv_oranList, "field 'lv_oranList'");
    target.lv_oranList = finder.castView(view, R.id.lv_oranList, "field 'lv_oranList'");
    view = finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.inputText, "field 'inputText'");
    target.inputText = finder.castView(view, R.id.inputText, "field 'inputText'");
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view = finder.findRequiredView(source, R.id.save_bt, "field 'save_bt'");
    target.save_bt = finder.castView(view, R.id.save_bt, "field 'save_bt'");
    view = finder.findRequiredView(source, R.id.local_bt, "field 'local_bt'");
    target.local_bt = finder.castView(view, R.id.local_bt, "field 'local_bt'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.ll_center, "field 'll_center'");
    target.ll_center = finder.castView(view, R.id.ll_center, "field 'll_center'");
    view = finder.findRequiredView(source, R.id.edit_centerName, "field 'edit_centerName'");
    target.edit_centerName = finder.castView(view, R.id.edit_centerName, "field 'edit_centerName'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
    view = finder.findRequiredView(source, R.id.ll_font, "field 'll_font'");
    target.ll_font = finder.castView(view, R.id.ll_font, "field 'll_font'");
  }

  /**
   * Clears exactly the fields that bind assigned, in the same order, so the target holds no
   * reference to the destroyed views.
   */
  @Override
  public void unbind(T target) {
    target.lv_oranList = null;
    target.mPtrFrame = null;
    target.inputText = null;
    target.button = null;
    target.save_bt = null;
    target.local_bt = null;
    target.imageView = null;
    target.ll_center = null;
    target.edit_centerName = null;
    target.iv_share = null;
    target.ll_font = null;
  }
}
