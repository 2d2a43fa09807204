/*
 * Lets a user order a stamp image from a server and then save or share it. When the view is
 * created, loadType fills the style grid from the server and the first stored Account is read. The
 * create button checks login and VIP level, then postCreate sends the trimmed text and the first
 * selected style's sid, shows the returned image URL and keeps it in yizhang. Save and share both
 * download that URL through SaveImageTask; when a storage permission request is pending, the type
 * field remembers which of the two to resume. An Alipay path fetches an order, pays on a worker
 * thread and reports the outcome through mHandler.
 */
package com.solberen.certmake.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberen.certmake.R;
import com.solberen.certmake.adapter.Style1GridAdapter;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.dialog.CustomDialog;
import com.solberen.certmake.dialog.CustomProgressDialog;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.entity.PayResult;
import com.solberen.certmake.entity.Style1Entity;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.task.SaveImageTask;
import com.solberen.certmake.ui.activity.BuyCountActivity;
import com.solberen.certmake.ui.activity.LocalBrowse;
import com.solberen.certmake.ui.activity.LoginActivity;
import com.solberen.certmake.ui.activity.base.BaseFragment;
import com.solberen.certmake.util.DialogUtils;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ScreenUtils;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.util.UIUtils;
import com.solberen.certmake.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高级模式
 */
public class Advance2Fragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Each field is filled by ButterKnife.bind in onCreateView and stays null before that call.
     */
    @Bind(R.id.inputText)
    EditText inputText;
    @Bind(R.id.button)
    Button button;
    @Bind(R.id.save_bt)
    Button save_bt;
    @Bind(R.id.local_bt)
    Button local_bt;
    @Bind(R.id.gv_style)
    MyGridView gv_style;
    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.ll_center)
    LinearLayout ll_center;
    @Bind(R.id.edit_centerName)
    EditText edit_centerName;
    @Bind(R.id.iv_share)
    ImageView iv_share;
    @Bind(R.id.ll_font)
    LinearLayout ll_font;
    @Bind(R.id.tv_more)
    TextView tv_more;
    /**
     * Replaced on every postCreate call, so it always refers to the dialog of the latest request.
     */
    private CustomProgressDialog dialog;
    /**
     * First row of the Account table, or null when the table is empty; re-read in onActivityResult
     * after login or purchase.
     */
    Account account;

    private String mParam1;
    private String mParam2;

    /**
     * Image URL returned by the last successful postCreate; null until then, and saveSeal and
     * shareSeal refuse to run while it is null or empty.
     */
    private String yizhang;

    /**
     * 处理支付宝支付结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, which is what the payment thread sends. Because the Handler
            // is built with the looper of the thread that constructs the fragment, the toast is
            // shown there and not on the payment thread. A result status of "9000" is reported as
            // success and every other status as failure.
            if (msg.what == 0) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    ToastUtils.show(getActivity(), "支付成功");
                } else {
                    ToastUtils.show(getActivity(), "支付失败");
                }
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Advance2Fragment.
     */
    public static Advance2Fragment newInstance(String param1, String param2) {
        Advance2Fragment fragment = new Advance2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Advance2Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public constructor and not
        // through newInstance; both parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Cached so that toasts and Glide loads in later callbacks have a Context.
        ctx = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_advance, container, false);
        ButterKnife.bind(this, rootView);
        // Starts the style request before any listener exists; until it answers, adapter is null
        // and postCreate reports that no type was chosen.
        loadType();
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        ll_font.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an account a login prompt is shown; its action opens LoginActivity with
                // request code 1, so onActivityResult can reload the account afterwards.
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                    return;
                }
                // Levels below 2 are sent to BuyCountActivity, also with request code 1. For
                // example, level 1 sees the VIP dialog, while level 2 goes straight on to
                // postCreate.
                if (account.getLevel() < 2) {
                    DialogUtils.ShowDialog(getActivity(), true, "该功能仅限VIP使用，请需使用请开通VIP功能！", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), BuyCountActivity.class), 1);
                        }
                    });
                    return;
                }
                postCreate();
            }
        });
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the action before the permission check, so isPermissionGranted can
                // resume the same action once the grant arrives.
                type = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        saveSeal();
                } else {
                    saveSeal();
                }
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        shareSeal();
                } else {
                    shareSeal();
                }
            }
        });
        local_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LocalBrowse.class));
            }
        });
        tv_more.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * 0 selects saving and 1 selects sharing; no other value is ever assigned.
     */
    int type = 0;

    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        if (isGranted) {
            // A denied permission, or a type other than 0 or 1, does nothing.
            switch (type) {
                case 0:
                    saveSeal();
                    break;
                case 1:
                    shareSeal();
                    break;
            }
        }
    }


    /**
     * 检测是否已支付
     */
    private void checkIspay() {
        // The device id serves as the token here, in postCreate and in the order request.
        String token = UIUtils.getDeviceId(getActivity());
        new ApiService().checkIsPay(token, new ICStringCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                // After a fresh login the same check is sent again; each further relogin repeats
                // it once more.
                checkIspay();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtils.i(response);
                try {
                    JSONObject js = new JSONObject(response);
                    String code = js.getString("code");
                    // Only the string "0" counts as paid, and that case goes on to postCreate. Any
                    // other code builds a dialog whose OK button starts the Alipay order.
                    if (!code.equals("0")) {//未开通支付
                        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.CustomDialog);
                        dialog.setTitle(getString(R.string.Hint));
                        dialog.setContent("您当前没有付费，请点击确定开通付费。");
                        dialog.setCancelButtonVisibility(false);
                        dialog.setOkButton(getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                queryAlipayStatus();
                            }
                        });
                    } else {
                        postCreate();
                    }
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }

            }
        });
    }

    /**
     * 获取订单并发起支付宝支付
     */
    private void queryAlipayStatus() {
        showProgressHUD("正在提交……");
        // The amount "10" is repeated literally in the body text, so changing the price means
        // editing both.
        String amount = "10";
        String product = "购买印章大师高级版";
        String body = "在android终端下单花费" + "10" + "元" + "购买印章大师高级版";
        new ApiService().getPrepayid(amount, product, body, 3, 1,
                UIUtils.getDeviceId(getActivity()), new ICStringCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeProgressHUD();
                    }

                    @Override
                    public void onLoginAgainSuccess() {
                        super.onLoginAgainSuccess();
                        queryAlipayStatus();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LogUtils.i(response);
                        try {
                            JSONObject json = new JSONObject(response);
                            final String code = json.getString("code");
                            // Success for this request is the string "000", unlike the "0" used by
                            // checkIspay; any other code shows the server's description.
                            if (code.equals("000")) {
                                String data = json.getString("data");
                                JSONObject js = new JSONObject(data);
                                final String orderInfo = js.getString("orderInfo");
                                // payV2 blocks until the payment flow returns, so it runs on its
                                // own thread and hands its result map to mHandler instead of
                                // touching views.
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
                                // The progress indicator closes as soon as the thread starts, not
                                // when payment finishes.
                                closeProgressHUD();
                            } else {
                                closeProgressHUD();
                                ToastUtils.show(getActivity(), json.getString("description"));
                            }
                        } catch (Exception e) {
                            closeProgressHUD();
                            LogUtils.i(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Null until loadType gets a code-0 reply; postCreate treats null the same as an empty
     * selection.
     */
    Style1GridAdapter adapter;

    private void loadType() {
        new ApiService().loadStyle2(new ICStringCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtils.i(response);
                try {
                    JSONObject js = new JSONObject(response);
                    int code = js.getInt("code");
                    // A non-zero code leaves adapter null and shows no message.
                    if (code == 0) {
                        JSONArray data = js.getJSONArray("data");
                        if (data != null) {
                            List<Style1Entity> list = new ArrayList<>();
                            // getString throws when a key is missing, so one bad item drops the
                            // whole list. For example, if the second of three items lacks "sid",
                            // the catch shows "暂无数据" and the grid keeps no adapter.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                Style1Entity entity = new Style1Entity();
                                entity.setId(obj.getString("id"));
                                entity.setPicurl(obj.getString("picurl"));
                                entity.setSid(obj.getString("sid"));
                                entity.setTitle(obj.getString("title"));
                                list.add(entity);
                            }
                            // A new adapter replaces any earlier one, which also clears any
                            // selection made before.
                            adapter = new Style1GridAdapter(getActivity(), list);
                            gv_style.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("er:" + e.getMessage());
                    ToastUtils.show(ctx, "暂无数据");
                }
            }
        });
    }

    Context ctx;

    /**
     * The progress dialog is shown before the input is checked, so each early return below has to
     * dismiss it again.
     */
    private void postCreate() {
        dialog = CustomProgressDialog.createDialog(getActivity());
        dialog.setMessage(getString(R.string.design));
        dialog.show();
        // Trimming turns input such as "   " into "", which is rejected with "请输入内容".
        String content = inputText.getText().toString().trim();
        if (content == null || content.equals("")) {
            dialog.dismiss();
            ToastUtils.show(ctx, "请输入内容");
            return;
        }
        if (adapter == null) {
            dialog.dismiss();
            ToastUtils.show(ctx, "请选择类型");
            return;
        }
        // Only the first selected style is used; extra selections are ignored.
        if (adapter.getSel().size() <= 0) {
            dialog.dismiss();
            ToastUtils.show(ctx, "请选择类型");
            return;
        }
        String token = UIUtils.getDeviceId(getActivity());
        new ApiService().postCreate2(token, adapter.getSel().get(0).getSid(), content,
                new ICStringCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    // The dialog is closed in onAfter, not in onResponse or onError, so one place
                    // closes it for this request.
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LogUtils.i(response);
                        try {
                            JSONObject js = new JSONObject(response);
                            int code = js.getInt("code");
                            // On code 0 the data field is an image URL; it is kept for saving and
                            // sharing, then loaded square at the full screen width. On any other
                            // code the same field is shown as a message.
                            if (code == 0) {
                                String data = js.getString("data");
                                yizhang = data;
                                Glide.with(ctx).load(data)
                                        .error(R.drawable.all_bg)
                                        .placeholder(R.drawable.all_bg)
                                        .override(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenWidth(getActivity()))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                            } else {
                                ToastUtils.show(getActivity(), js.getString("data"));
                            }
                        } catch (Exception e) {
                            LogUtils.e("er:" + e.getMessage());
                            ToastUtils.show(ctx, "暂无数据");
                        }
                    }
                });
    }

    private void saveSeal() {
        try {
            // An empty or missing URL means nothing has been created yet, so the EnterErr3 dialog
            // is shown instead of starting a download.
            if (yizhang == null || yizhang.equals("")) {
                ShowDilaog(R.string.EnterErr3);
                return;
            }
            // The task only starts here, and only errors thrown while starting it reach the catch
            // and show SaveFail.
            SaveImageTask imageTask = new SaveImageTask(getActivity());
            imageTask.execute(yizhang);
        } catch (Exception e) {
            ShowDilaog(R.string.SaveFail);
        }
    }

    private void shareSeal() {
        if (yizhang == null || yizhang.equals("")) {
            ShowDilaog(R.string.EnterErr3);
            return;
        }
        // Shares the same download step as saveSeal, but acts on the saved file path that the task
        // hands to its success listener.
        SaveImageTask imageTask = new SaveImageTask(getActivity());
        imageTask.setOnSaveImageSuccessListener(new SaveImageTask.OnSaveImageSuccessListener() {
            @Override
            public void OnSaveImageSuccess(String paths) {
                try {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType("text/plain");
                    Uri uri = Uri.fromFile(new File(paths));
                    if (uri != null) {
                        it.putExtra(Intent.EXTRA_STREAM, uri);
                        it.setType("image/*");
                        it.putExtra("sms_body", "");
                        it.putExtra(Intent.EXTRA_TEXT, "");
                        Intent intent = Intent.createChooser(it, getString(R.string.share));
                        // Request code 2 is not handled in onActivityResult, so the share's
                        // outcome is ignored.
                        startActivityForResult(intent, 2);
                    }
                } catch (Exception ex) {
                    LogUtils.e("err:" + ex.getMessage());
                    ToastUtils.show(ctx, ex.getMessage());
                }
            }
        });
        imageTask.execute(yizhang);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is shared by the LoginActivity and BuyCountActivity launches, so either one
        // reloads the account and its level.
        if (requestCode == 1) {
            // The account is refreshed only on RESULT_OK and only if a
            // row exists; otherwise the previous value is kept.
            if (resultCode == Activity.RESULT_OK) {
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                    account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
            }
        }
    }
}
