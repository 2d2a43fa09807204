/*
 * Binds BuyCountActivity's layout views to its fields and routes its clicks. bind looks up each
 * required view by id and casts it into the matching field. It also attaches debouncing listeners
 * to tv_money, ll_pay and btn_back, and all three forward to onViewClicked. unbind clears the view
 * fields again. bind must run after the layout is inflated, because every lookup is a required one
 * and fails with the given description if its view is absent.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solberen.certmake.R;

public class BuyCountActivity$$ViewBinder<T extends BuyCountActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.layoutList = finder.castView(finder.findRequiredView(source, R.id.vip_list, "field 'layoutList'"), R.id.vip_list, "field 'layoutList'");
        View view;
        // tv_money is both a field and a click source, so the view is kept in a local: it is cast
        // into the field and also gets the listener.
        view = (View) finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney' and method 'onViewClicked'");
        target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.rl_weixin = finder.castView(finder.findRequiredView(source, R.id.rl_weixin, "field 'rl_weixin'"), R.id.rl_weixin, "field 'rl_weixin'");
        target.rl_alipay = finder.castView(finder.findRequiredView(source, R.id.rl_alipay, "field 'rl_alipay'"), R.id.rl_alipay, "field 'rl_alipay'");
        target.radio_weixin = finder.castView(finder.findRequiredView(source, R.id.radio_weixin, "field 'radio_weixin'"), R.id.radio_weixin, "field 'radio_weixin'");
        target.radio_alipay = finder.castView(finder.findRequiredView(source, R.id.radio_alipay, "field 'radio_alipay'"), R.id.radio_alipay, "field 'radio_alipay'");
        // ll_pay and btn_back have no fields; they are looked up only so their clicks reach
        // onViewClicked.
        view = (View) finder.findRequiredView(source, R.id.ll_pay, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled here; the click listeners set in bind stay on the views.
        target.layoutList = null;
        target.tvMoney = null;

        target.rl_weixin = null;
        target.rl_alipay = null;
        target.radio_weixin = null;
        target.radio_alipay = null;
    }
}
