/*
 * Presents two pages in a ViewPager driven by a two-button radio tab bar, keeping the tabs and the
 * pages in step in both directions, with a back button that finishes the screen. A payment flow
 * asks ApiService for order info and hands it to the Alipay PayTask on a worker thread. The result
 * map then comes back through a Handler that shows a success or failure toast. The progress HUD
 * shown before the request is closed on error, on both response branches and on a parse exception.
 */
package com.solberen.certmake.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.alipay.sdk.app.PayTask;
import com.solberen.certmake.R;
import com.solberen.certmake.adapter.IFragmentPagerAdapter;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.entity.PayResult;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.ui.fragment.Advance1Fragment;
import com.solberen.certmake.ui.fragment.Advance3Fragment;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.util.UIUtils;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class AdvanceActivity extends NewBaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    @Bind(R.id.main_radiogroup)
    RadioGroup radioGroup;
    @Bind(R.id.radio_btn1)
    RadioButton radio_btn1;
    @Bind(R.id.radio_btn2)
    RadioButton radio_btn2;
    @Bind(R.id.vPager)
    ViewPager vPager;
    @Bind(R.id.btn_back)
    Button btn_back;

    /**
     * Page list shared with the adapter: index 0 is the first tab's page and index 1 the second,
     * matching the radio and page-selection mappings below.
     */
    private ArrayList<Fragment> fragmentsList;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_advance;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        // The adapter is created over the still-empty list and is given the filled list again
        // through setFragments once both pages are added.
        fragmentsList = new ArrayList<>();
        IFragmentPagerAdapter adapter = new IFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(adapter);
        vPager.setCurrentItem(0);

        Advance1Fragment fragment1 = Advance1Fragment.newInstance("1", "2");
        Advance3Fragment fragment3 = Advance3Fragment.newInstance("1", "2");

        fragmentsList.add(fragment1);
        fragmentsList.add(fragment3);
        adapter.setFragments(fragmentsList);

        ((RadioButton) radioGroup.getChildAt(0)).toggle();
        // Listeners
        vPager.addOnPageChangeListener(this);
        // The first tab is checked before this listener is registered, so that initial check does
        // not move the pager, which is already on page 0.
        radioGroup.setOnCheckedChangeListener(this);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity(AdvanceActivity.this);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button id to a page index; any other id leaves the pager where it is.
        switch (checkedId) {
            case R.id.radio_btn1:
                vPager.setCurrentItem(0);
                break;
            case R.id.radio_btn2:
                vPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Mirrors the pager back onto the tabs so that swiping also updates the checked button;
        // setChecked triggers onCheckedChanged, which requests the same page again.
        switch (arg0) {
            case 0:
                radio_btn1.setChecked(true);
                break;
            case 1:
                radio_btn2.setChecked(true);
                break;
        }
    }

    /**
     * Created on the thread that constructs the activity, so handleMessage runs there and can show
     * toasts after the payment thread finishes; only what 0, carrying the PayTask result map, is
     * handled.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only a result status equal to the string 9000 counts as success; any other
                    // value, including null, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(getActivity(), "支付成功");
                    } else {
                        ToastUtils.show(getActivity(), "支付失败");
                    }
                    break;
            }
        }
    };

    /**
     * Requests an order for an amount of 10, sent as the string "10" and repeated inside the
     * description text, together with the device id; on code "000" it starts the payment with the
     * returned orderInfo.
     */
    private void queryAlipayStatus() {
        showProgressHUD("正在提交……");
        new ApiService()
                .getPrepayid(10 + "","购买印章大师高级版","在android终端下单花费" + 10 + "元"+ "购买印章大师高级版", 2, 1, UIUtils.getDeviceId(getActivity()), new ICStringCallback(getActivity()){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeProgressHUD();
                    }

                    @Override
                    public void onLoginAgainSuccess() {
                        super.onLoginAgainSuccess();
                        // After a successful re-login the whole request is sent again, which shows
                        // a fresh progress HUD.
                        queryAlipayStatus();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LogUtils.i(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The data field holds JSON as a string, so it is parsed a second time
                            // to read orderInfo.
                            if (jsonObject.getString("code").equals("000")) {
                                String dataString = jsonObject.getString("data");
                                final String orderInfo = new JSONObject(dataString).getString("orderInfo");
                                // payV2 blocks until the payment UI returns, so it runs on a new
                                // thread, and its result reaches the UI only through mHandler with
                                // what 0.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(getActivity());
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                // The HUD is closed as soon as the thread starts, without waiting
                                // for the payment result.
                                closeProgressHUD();
                            } else {
                                closeProgressHUD();
                                ToastUtils.show(getActivity(), jsonObject.getString("description"));
                            }
                        } catch (Exception e) {
                            // A missing key or malformed JSON ends up here: the HUD is closed and
                            // only the message is logged, with no toast.
                            closeProgressHUD();
                            LogUtils.i(e.getMessage());
                        }
                    }
                });
    }
}
