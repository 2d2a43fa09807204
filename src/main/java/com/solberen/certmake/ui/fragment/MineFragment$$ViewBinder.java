/*
 * Binds and unbinds the view fields of MineFragment for ButterKnife. bind looks up each required
 * view by its resource id in the given source, casts it to the field's declared type and stores it
 * on the target. unbind clears the same seventeen fields to null, so after unbinding the fragment
 * no longer holds those views through its fields.
 */
package com.solberen.certmake.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solberen.certmake.R;

/**
 * The type parameter lets one binder fill MineFragment or any subclass, since it only writes
 * fields declared on MineFragment, which are package-private and reachable from this package.
 */
public class MineFragment$$ViewBinder<T extends com.solberen.certmake.ui.fragment.MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is not in source, using the quoted text to name the field.
   * A layout that lacks any of these ids therefore fails here rather than leaving a null field
   * that breaks later in onCreateView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each value is used only by the castView call right
    // after it.
    View view;
    view = finder.findRequiredView(source, R.id.grouprecharge, "field 'grouprecharge'");
    target.grouprecharge = finder.castView(view, R.id.grouprecharge, "field 'grouprecharge'");
    view = finder.findRequiredView(source, R.id.groupLikeApp, "field 'groupLikeApp'");
    target.groupLikeApp = finder.castView(view, R.id.groupLikeApp, "field 'groupLikeApp'");
    view = finder.findRequiredView(source, R.id.groupFeedback, "field 'groupFeedback'");
    target.groupFeedback = finder.castView(view, R.id.groupFeedback, "field 'groupFeedback'");
    view = finder.findRequiredView(source, R.id.rl_share, "field 'rl_share'");
    target.rl_share = finder.castView(view, R.id.rl_share, "field 'rl_share'");
    view = finder.findRequiredView(source, R.id.rl_version, "field 'rl_version'");
    target.rl_version = finder.castView(view, R.id.rl_version, "field 'rl_version'");
    view = finder.findRequiredView(source, R.id.rl_about, "field 'rl_about'");
    target.rl_about = finder.castView(view, R.id.rl_about, "field 'rl_about'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = finder.castView(view, R.id.tv_version, "field 'tv_version'");
    view = finder.findRequiredView(source, R.id.yyxy, "field 'yyxy'");
    target.yyxy = finder.castView(view, R.id.yyxy, "field 'yyxy'");
    view = finder.findRequiredView(source, R.id.ystk, "field 'ystk'");
    target.ystk = finder.castView(view, R.id.ystk, "field 'ystk'");
    view = finder.findRequiredView(source, R.id.llToLogin, "field 'llToLogin'");
    target.llToLogin = finder.castView(view, R.id.llToLogin, "field 'llToLogin'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.llUserInfo, "field 'llUserInfo'");
    target.llUserInfo = finder.castView(view, R.id.llUserInfo, "field 'llUserInfo'");
    view = finder.findRequiredView(source, R.id.tvUserId, "field 'tvUserId'");
    target.tvUserId = finder.castView(view, R.id.tvUserId, "field 'tvUserId'");
    view = finder.findRequiredView(source, R.id.tvbalance, "field 'tvbalance'");
    target.tvbalance = finder.castView(view, R.id.tvbalance, "field 'tvbalance'");
    // The field name differs from the resource id here, which is why the text says mPtrFrame while
    // both lookups use store_house_ptr_frame.
    view = finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.btn_quit, "field 'btn_quit'");
    target.btn_quit = finder.castView(view, R.id.btn_quit, "field 'btn_quit'");
    view = finder.findRequiredView(source, R.id.rl_deluser, "field 'rl_deluser'");
    target.rl_deluser = finder.castView(view, R.id.rl_deluser, "field 'rl_deluser'");
  }

  /**
   * Must mirror bind field for field. A field bound above but not cleared here keeps a reference
   * to its view after unbinding.
   */
  @Override public void unbind(T target) {
    target.grouprecharge = null;
    target.groupLikeApp = null;
    target.groupFeedback = null;
    target.rl_share = null;
    target.rl_version = null;
    target.rl_about = null;
    target.tv_version = null;
    target.yyxy = null;
    target.ystk = null;
    target.llToLogin = null;
    target.tvName = null;
    target.llUserInfo = null;
    target.tvUserId = null;
    target.tvbalance = null;
    target.mPtrFrame = null;
    target.btn_quit = null;
    target.rl_deluser = null;
  }
}
