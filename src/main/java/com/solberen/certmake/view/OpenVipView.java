/*
 * Package box that inflates view_open_vip into itself and fills its three texts through
 * refreshView. A caller first sets the content, price and discount, then calls one of the two
 * background methods to show the box as selected (red) or not (gray). Both go through setColors,
 * which repaints the background and all three texts together, so the look is always consistent.
 */
package com.solberen.certmake.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberen.certmake.R;

/**
 * 会员套餐框（BuyCountActivity）：显示套餐内容、价格和折扣；选中为红底白字，未选中为灰底。
 */
public class OpenVipView extends FrameLayout {

    private LinearLayout ll_vip_bg;
    private TextView tv_content, tv_fee, tv_zk;

    public OpenVipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_open_vip, this, true);
        ll_vip_bg = (LinearLayout) findViewById(R.id.ll_vip_bg);
        tv_content = (TextView) findViewById(R.id.tv_vip_content);
        tv_fee = (TextView) findViewById(R.id.tv_vip_fee);
        tv_zk = (TextView) findViewById(R.id.tv_vip_zk);
    }

    public void refreshView(String content, String fee, String zk) {
        tv_content.setText(content);
        // Prefixes a yuan sign, so fee should be the bare amount. A null fee shows as "￥null".
        tv_fee.setText("￥" + fee);
        tv_zk.setText(zk);
    }

    public void setBackGroundGray() {
        setColors(R.color.views_vip_gray, R.color.views_text_dark);
    }

    public void setBackGroundRed() {
        setColors(R.color.colorPrimary, R.color.views_white);
    }

    private void setColors(int bg, int text) {
        // Colours are resource ids here and are resolved to colour values before they are applied.
        ll_vip_bg.setBackgroundColor(getResources().getColor(bg));
        int color = getResources().getColor(text);
        tv_content.setTextColor(color);
        tv_fee.setTextColor(color);
        tv_zk.setTextColor(color);
    }
}
