/*
 * Lets a user pick a VIP plan and pay for it with Alipay or WeChat. init registers the WeChat API,
 * reads the first stored Account, loads the plan list from the server and registers a receiver for
 * the WeChat success broadcast. loadList builds one OpenVipView row per plan and keeps the chosen
 * index in check_position and the payment method in paytype. The pay button calls pay, which posts
 * an order and hands the returned data either to Alipay on a worker thread or to the WeChat app.
 * isupt records a reported success, so leaving the screen then returns RESULT_OK.
 */
package com.solberen.certmake.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.entity.PayResult;
import com.solberen.certmake.entity.VipEntity;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.util.AppUtils;
import com.solberen.certmake.util.CheckClickUtil;
import com.solberen.certmake.util.DialogUtils;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.view.OpenVipView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyCountActivity extends NewBaseActivity {


    @Bind(R.id.vip_list)
    LinearLayout layoutList;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.radio_weixin)
    RadioButton radio_weixin;
    @Bind(R.id.rl_weixin)
    RelativeLayout rl_weixin;
    @Bind(R.id.radio_alipay)
    RadioButton radio_alipay;
    @Bind(R.id.rl_alipay)
    RelativeLayout rl_alipay;

    /**
     * Rows built by loadList, in the same order as viplist; each row's click handler repaints all
     * of them.
     */
    private OpenVipView[] views;
    List<VipEntity> viplist;
    /**
     * Index into viplist of the selected plan, whose fee pay reads. It starts at 0 and changes
     * only in loadList and in row clicks.
     */
    private int check_position = 0;
    /**
     * First stored Account, or null if there is none. onViewClicked checks it before calling pay,
     * and onActivityResult reloads it after login.
     */
    Account account;
    /**
     * Created in init with AppUtils.Appid and replaced in pay by an instance built with the appId
     * from the order response.
     */
    private IWXAPI api;
    /**
     * Set after a reported payment success; both back paths then finish the screen with RESULT_OK.
     */
    private boolean isupt = false;
    /**
     * Payment method sent with the order: 1 takes the Alipay branch in pay and 2 the WeChat
     * branch. It defaults to 1.
     */
    private int paytype = 1;

  @Override
    protected int getLayoutRes() {
        return R.layout.activity_buycount;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }


    @Override
    protected void init() {
        // The API is registered before any PayReq can be sent from pay.
        api = WXAPIFactory.createWXAPI(this, AppUtils.Appid, false);
        api.registerApp(AppUtils.Appid);
        // The Account table is queried twice; the first query only checks that a row exists before
        // get(0).
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        loadList();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerMessageReceiver();

    }

    public void registerMessageReceiver() {
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppUtils.WXSUCCESS);
        registerReceiver(wxPayReceiver, filter);
    }

    /**
     * 微信支付成功后广播
     */
    public class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the success action is handled. Confirming the dialog marks the purchase through
            // isupt and reloads the account through getData.
            if (AppUtils.WXSUCCESS.equals(action)) {
            /*刷新会员信息*/
                DialogUtils.ShowDialog(BuyCountActivity.this, "支付成功，因充值并非实时到账，故支付成功后若未即时更新状态，请重新打开app查看最新状态！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isupt = true;
                        getData();
                    }
                });

            }
        }
    }

    WxPayReceiver wxPayReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; without it the receiver would stay registered after
        // the activity is gone.
        unregisterReceiver(wxPayReceiver);
    }

    /**
     * 加载列表
     */
    private void loadList() {
        // Fetches the plans and rebuilds the rows. The payment radio listeners are attached inside
        // the same try, so they exist only once a response has parsed and contains a list array.
        new ApiService().viplist(new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtils.show(ctx, "请求错误");
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtils.e(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getJSONArray throws if list is missing, which skips everything below,
                    // including the payment listeners.
                    JSONArray jsonArray = object.getJSONArray("list");
                    // An empty list leaves viplist and the rows unchanged, but the payment
                    // listeners below are still attached.
                    if (jsonArray.length() > 0) {
                        viplist = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VipEntity vipEntity = new VipEntity();
                            vipEntity.setFee(jsonArray.getJSONObject(i).getString("fee"));
                            vipEntity.setContent(jsonArray.getJSONObject(i).getString("content"));
                            // tj is read as an int; a missing or non-numeric value throws and
                            // aborts the whole list.
                            vipEntity.setTj(jsonArray.getJSONObject(i).getInt("tj"));
                            vipEntity.setMonth(jsonArray.getJSONObject(i).getString("month"));
                            vipEntity.setZk(jsonArray.getJSONObject(i).getString("zk"));
                            // Plans with tj == 1 are marked checked. If several have it, the loop
                            // below leaves check_position on the last one.
                            if (jsonArray.getJSONObject(i).getInt("tj") == 1) {
                                vipEntity.setCheck(true);
                            } else {
                                vipEntity.setCheck(false);
                            }
                            viplist.add(vipEntity);
                        }
                        // Existing rows are cleared before the new ones are added, so the layout
                        // holds exactly one row per entry of viplist.
                        layoutList.removeAllViews();
                        views = new OpenVipView[viplist.size()];
                        for (int i = 0; i < viplist.size(); i++) {
                            OpenVipView openVipView = new OpenVipView(ctx);
                            openVipView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            // The tag holds the plan's index. The click listener reads it back as
                            // check_position, so it must equal the position in viplist.
                            openVipView.setTag(i);
                            openVipView.refreshView(viplist.get(i).getContent(), viplist.get(i).getFee(), viplist.get(i).getZk());
                            // Every row starts gray and only tj == 1 rows turn red and set the
                            // price. If no plan has tj == 1, no row is red, tvMoney is not set,
                            // and check_position keeps its earlier value (0 at first).
                            openVipView.setBackGroundGray();
                            if (viplist.get(i).getTj() == 1) {
                                check_position = i;
                                openVipView.setBackGroundRed();
                                tvMoney.setText(viplist.get(i).getFee());
                            }
                            layoutList.addView(openVipView);
                            views[i] = openVipView;
                        }

                        // Example: with three plans where the second has tj == 1, check_position
                        // starts at 1 and the second row is red. Tapping the third row sets
                        // check_position to 2, turns all three rows gray, turns the third red and
                        // shows its fee.
                        for (final OpenVipView view : views) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    check_position = (int) view.getTag();
                                    for (OpenVipView openVipView : views) {
                                        openVipView.setBackGroundGray();
                                    }
                                    view.setBackGroundRed();
                                    tvMoney.setText(viplist.get(check_position).getFee());
                                }
                            });
                        }
                    }
                    // Each radio button and its enclosing row set the same state, so either tap
                    // selects the method: weixin sets paytype 2 and alipay sets 1.
                    radio_weixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            radio_weixin.setChecked(true);
                            radio_alipay.setChecked(false);
                            paytype = 2;
                        }
                    });
                    radio_alipay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            radio_weixin.setChecked(false);
                            radio_alipay.setChecked(true);
                            paytype = 1;
                        }
                    });
                    rl_weixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            radio_weixin.setChecked(true);
                            radio_alipay.setChecked(false);
                            paytype = 2;
                        }
                    });
                    rl_alipay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            radio_weixin.setChecked(false);
                            radio_alipay.setChecked(true);
                            paytype = 1;
                        }
                    });
                } catch (Exception e) {

                }


            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Results
     * posted from the Alipay worker thread are therefore handled on the UI thread, where toasts
     * can be shown.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj holds the map returned by payV2; what 0 is the only message that pay
                    // sends.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.show(getActivity(), "支付成功");
                        // Only the 9000 status sets isupt; any other status leaves it unchanged.
                        isupt = true;
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.show(getActivity(), "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts an order for the selected plan's fee and starts the chosen payment. account is
     * dereferenced without a check, so callers must make sure it is non-null, as onViewClicked
     * does.
     */
    private void pay() {
        // Does nothing until the list has loaded and check_position falls inside it.
        if (viplist == null || viplist.size() <= check_position)
            return;
        ApiService apiService = new ApiService();
        String fee = viplist.get(check_position).getFee();
        // The fee string from the plan list is sent as is and is also embedded in the order
        // description.
        apiService.postOrder(
                fee, "印章大师VIP会员"
                , "在android终端下单花费" + fee + "元印章大师VIP会员"
                , account.getUserid_aes(), paytype, 1, new ICStringCallback(ctx) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        ToastUtils.show(ctx, "出错了");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LogUtils.e("re:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only a code of "000" proceeds; any other code, or a parse error,
                            // leaves the screen unchanged.
                            if (object.getString("code").equals("000")) {
                                if (paytype == 1) {//支付宝
                                    // For Alipay the order string sits inside data, which is
                                    // itself a JSON string and is parsed a second time.
                                    JSONObject jsonObject = new JSONObject(object.getString("data"));
                                    final String orderInfo = jsonObject.getString("orderInfo");
                                    // payV2 blocks while the Alipay flow runs, so it is called on
                                    // a new thread and its result is passed back through mHandler.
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

                                } else {//微信
                                    // For WeChat the fields are nested: message is a JSON string,
                                    // and its object field is another JSON string that holds the
                                    // PayReq values.
                                    JSONObject object1 = new JSONObject(object.getString("message"));
                                     PayReq req = new PayReq();
                                    JSONObject obj = new JSONObject(object1.getString("object"));
                                    // The request is sent only when result is 0; optInt also
                                    // returns 0 when result is absent.
                                    if (object1.optInt("result") == 0) {
                                        req.appId = obj.optString("appId");
                                        req.partnerId = obj.optString("mch_id");
                                        req.prepayId = obj.optString("prepay_id");
                                        // packageValue is a fixed string, not a value read from
                                        // the response.
                                        req.packageValue = "Sign=WXPay";
                                        req.nonceStr = obj.optString("nonceStr");
                                        req.timeStamp = obj.optString("timeStamp");
                                        req.sign = obj.optString("paySign");
                                        // The API is rebuilt and registered with the response's
                                        // appId right before sendReq, so the request goes out
                                        // under that appId.
                                        api = WXAPIFactory.createWXAPI(BuyCountActivity.this, obj.optString("appId"), false);
                                        api.registerApp(obj.optString("appId"));
                                        api.sendReq(req);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                }
        );
    }

    /**
     * Reloads the user's account from the server and rewrites the stored copy. It is called when
     * the WeChat success dialog is confirmed.
     */
    private void getData() {
        // This local shadows the field, so the method never updates the activity's account.
        Account account = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        if (account == null) {
            return;
        }
        new ApiService().refresh(account.getUserid_aes(), new ICStringCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtils.i(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a code of 0 touches the database; here code is read as an int, unlike
                    // the string code checked in pay.
                    if (jsonObject.getInt("code") == 0) {
                        // The first stored row is reused as the object to fill. Fields absent from
                        // the response become 0 or empty strings through optInt and optString.
                        Account val = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                        val.setId(jsonObject.optInt("id"));
                        val.setUserid(jsonObject.optString("userid"));
                        val.setLevel(jsonObject.optInt("level"));
                        val.setNickname(jsonObject.optString("nickname"));
                        val.setHeadimgurl(jsonObject.optString("headimgurl"));
                        val.setUserid_aes(jsonObject.optString("userid_aes"));
                        val.setVipendtime(jsonObject.optString("vipendtime"));
                        val.setPhone(jsonObject.optString("phone"));

                        // Every stored Account row is deleted before the refreshed one is
                        // inserted, so a later get(0) reads this row.
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                            DatabaseManager.getInstance().update(Account.class);
                        }
                        DatabaseManager.getInstance().insert(val);

                    }
                } catch (Exception e) {
                    // Parse and database errors are only logged, and the stored account stays as
                    // it was before the failure.
                    LogUtils.i(e.getMessage());
                }
            }
        });
    }

    /**
     * On pay, rapid repeat clicks are dropped through CheckClickUtil, and a user who is not signed
     * in is sent to log in instead of paying.
     */
    @OnClick({R.id.ll_pay, R.id.tv_money, R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_pay:
                if (CheckClickUtil.checkOnClick())
                    return;

                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1 is matched in onActivityResult, which reloads account
                            // so that the next tap can pay.
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                    return;
                }
                pay();

                break;

            case R.id.btn_back:
                // The caller gets RESULT_OK only when a payment success was recorded; otherwise
                // the default result is left in place.
                if (isupt) {
                    setResult(Activity.RESULT_OK);
                }
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: // 登录结果
                // Only a successful login reloads the account; a cancelled login leaves it as it
                // was.
                if (resultCode == Activity.RESULT_OK) {
                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                        account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors btn_back: it sets RESULT_OK if isupt is set, then finishes through
        // AppManager. Returning false keeps the event from reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isupt) {
                setResult(Activity.RESULT_OK);
            }
            AppManager.getAppManager().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
