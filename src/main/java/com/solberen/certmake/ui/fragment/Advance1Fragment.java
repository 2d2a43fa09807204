/*
 * Builds a seal image on a remote service from the user's text, a chosen style and a chosen font,
 * shows it, and lets the user save or share it. When the view is created, two requests fill the
 * style grid and the font spinner; postCreate reads the grid adapter and the static name/value
 * arrays they fill when the generate button is tapped. The stored Account row decides access: with
 * no account the user is sent to login, with a level below 2 to purchase, and both screens return
 * through onActivityResult with request code 1 to reload it. Save and share act on the returned
 * image URL kept in yizhang, after a storage permission check whose result may arrive later in
 * isPermissionGranted.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberen.certmake.R;
import com.solberen.certmake.adapter.GridAdapter;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.dialog.CustomDialog;
import com.solberen.certmake.dialog.CustomProgressDialog;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.entity.PayResult;
import com.solberen.certmake.entity.StyleEntity;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.task.SaveImageTask;
import com.solberen.certmake.ui.activity.BuyCountActivity;
import com.solberen.certmake.ui.activity.LocalBrowse;
import com.solberen.certmake.ui.activity.LoginActivity;
import com.solberen.certmake.ui.activity.MakeSealActivity;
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

public class Advance1Fragment extends BaseFragment {
    /**
     * Keys shared by newInstance, which writes the two strings into the arguments Bundle, and
     * onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public Advance1Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Advance1Fragment.
     */
    public static Advance1Fragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle rather than into constructor fields, because
        // the system rebuilds the fragment with its empty constructor and still hands the Bundle
        // back in onCreate.
        Advance1Fragment fragment = new Advance1Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // ctx is captured here, before onCreateView runs, and is later used for toasts and by
        // Glide when the generated image is loaded.
        ctx = getActivity();
    }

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
    /**
     * Not bound from the layout: it stays null until the style request in loadType succeeds, and
     * postCreate treats null as "no style chosen".
     */
    GridAdapter adapter;
    @Bind(R.id.ll_center)
    LinearLayout ll_center;
    @Bind(R.id.edit_centerName)
    EditText edit_centerName;
    @Bind(R.id.iv_share)
    ImageView iv_share;
    @Bind(R.id.spinner)
    Spinner spinner;
    Context ctx;
    /**
     * Held in a field so that the asynchronous onAfter callback can dismiss the same dialog
     * instance that postCreate showed.
     */
    private CustomProgressDialog dialog;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * These are parallel arrays filled by loadTypeList: constant[i] is the font name shown in the
     * spinner, and value[i] is the code sent to the server for the same position. Because they are
     * static, all instances of this fragment share them, and they keep the most recently loaded
     * list.
     */
    private static String[] constant;
    private static String[] value;
    @Bind(R.id.tv_more)
    TextView tv_more;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_advance, container, false);
        // Must run before any annotated field below is used; the generated ViewBinder fills those
        // fields from v.
        ButterKnife.bind(this, v);


        // The style request returns asynchronously, so adapter is still null for a moment; a quick
        // tap on the create button during that time shows the choose-type toast.
        loadType();
        // The first Account row in the local database is taken as the logged-in user. With no
        // rows, account keeps its previous value, which is null on first creation.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // A level of 2 or above is treated as VIP, so the extra link is shown at once. tv_more is
        // also made visible after any successful create.
        if (account != null && account.getLevel() >= 2) {
            tv_more.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gate for creating a seal: a null account leads to login, a level below 2 leads
                // to the purchase screen, and otherwise the request is sent. Both screens are
                // started with request code 1 so that onActivityResult can reload the account when
                // they return.
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else {
                    if (account.getLevel() < 2) {
                        DialogUtils.ShowDialog(
                                getActivity(), true,
                                "该功能仅限VIP使用，请需使用请开通VIP功能！", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivityForResult(new Intent(getActivity(), BuyCountActivity.class), 1);
                                    }
                                });
                    } else {
                        postCreate();
                    }
                }
            }
        });
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type records which action to resume: 0 for save, 1 for share. It must be set
                // before requestPermission, because when the permission is not yet held the result
                // comes back through isPermissionGranted rather than this handler.
                type = 0;
                // Runtime permission requests exist only from Android M (API 23); on older
                // versions the storage permission is granted at install, so the action runs
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean result = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result) {
                        saveSeal();
                    }
                } else {
                    saveSeal();
                }
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as saving, except that type 1 makes a later grant resume sharing.
                type = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean result = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result) {
                        shareSeal();
                    }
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
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MakeSealActivity.class));
            }
        });

        // Like loadType, this completes asynchronously; it fills constant and value and rebuilds
        // the spinner adapter.
        loadTypeList();

        return v;
    }

    /**
     * Fetches the font list. On code 0, each "list" entry's display "name" and server "val" go
     * into constant and value at the same index, and the spinner adapter is rebuilt over the
     * names. A parse failure or a missing key is caught and shown as a no-data toast; a non-zero
     * code leaves the old arrays and spinner unchanged.
     */
    private void loadTypeList() {
        new ApiService().loadFontList(new ICStringCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtils.i(response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null) {
                            // Example: the entries {"name":"A","val":"x"} and
                            // {"name":"B","val":"y"} give constant = [A, B] and value = [x, y], so
                            // choosing spinner position 1 later sends font code y in postCreate.
                            constant = new String[jsonArray.length()];
                            value = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject job = jsonArray.getJSONObject(i);
                                constant[i] = job.getString("name");
                                value[i] = job.getString("val");
                            }
                            //第一步：创建数组适配器。
                            spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, constant);
                            //设置下来列表风格
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            //绑定(适配)数据
                            spinner.setAdapter(spinnerAdapter);

                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("er:" + e.getMessage());
                    ToastUtils.show(ctx, "暂无数据");
                }
            }
        });
    }

    /**
     * Receives the outcome of a runtime permission request. On success it resumes the action
     * recorded in type; on refusal, or for any type other than 0 or 1, nothing happens.
     */
    @Override
    public void isPermissionGranted(boolean success, String permissiongroup) {
        if (success) {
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
     * Shared by the save and share click handlers and by isPermissionGranted; it starts at 0
     * (save).
     */
    int type = 0;

    /**
     * Checks paid status by device id. Code "0" goes straight to postCreate; any other code builds
     * a dialog whose only button starts payment. The code is compared here as the string "0",
     * while the other callbacks in this file read it with getInt. onLoginAgainSuccess repeats the
     * whole check after the callback has logged in again.
     */
    private void checkIspay() {
        new ApiService().checkIsPay(UIUtils.getDeviceId(getActivity()), new ICStringCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                checkIspay();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtils.i(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("0")) {
                        postCreate();
                    } else {
                        final CustomDialog dialog = new CustomDialog(getActivity(),
                                R.style.CustomDialog);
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
                    }
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
            }
        });
    }

    /**
     * Asks the server for a prepay order; the price 10 appears both as the first argument and
     * inside the order description. On code "000" it reads orderInfo and hands it to the Alipay
     * PayTask. Any other code closes the HUD and shows the server's description as a toast; errors
     * and parse failures also close the HUD.
     */
    private void queryAlipayStatus() {
        showProgressHUD("正在提交……");
        new ApiService().getPrepayid(
                10 + "",
                "购买印章大师高级版",
                "在android终端下单花费" + 10 + "元" + "购买印章大师高级版",
                2,
                1,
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
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("000")) {
                                String data = jsonObject.getString("data");
                                // data is a JSON string nested inside the response, so it must be
                                // parsed a second time to reach orderInfo.
                                JSONObject jdata = new JSONObject(data);
                                final String orderInfo = jdata.getString("orderInfo");

                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // payV2 blocks until the payment screen finishes, which is
                                        // why this runs on a separate thread. Its result map is
                                        // posted to mHandler with what = 0 so that the result is
                                        // handled on the handler's thread.
                                        PayTask alipay = new PayTask(getActivity());
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 在子线程中调起支付，结果经 mHandler 返回
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                // The HUD closes as soon as the payment thread starts, not when
                                // the payment ends; the outcome arrives later through mHandler.
                                closeProgressHUD();


                            } else {
                                closeProgressHUD();
                                ToastUtils.show(getActivity(), jsonObject.getString("description"));
                            }
                        } catch (Exception e) {
                            closeProgressHUD();
                            LogUtils.i(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Handles payment results on the thread this Handler was created on, so the toasts can touch
     * the UI when that is the main thread. Only what = 0 is handled: a resultStatus of "9000" is
     * shown as success, and any other value from getResultStatus as failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(getActivity(), "支付成功");
                    } else {
                        ToastUtils.show(getActivity(), "支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Validates input in this order: text, loaded style adapter, selected style, center text when
     * its row is visible, font; then it posts the create request. The progress dialog is shown
     * before validation, so every failing branch dismisses it before stopping. Once the request is
     * sent, onAfter dismisses it when the call finishes, whether it succeeds or fails.
     */
    private void postCreate() {
        dialog = CustomProgressDialog.createDialog(getActivity());
        dialog.setMessage(getString(R.string.design));
        dialog.show();
        // The text is trimmed, so input made only of spaces counts as empty.
        String content = inputText.getText().toString().trim();
        if (content == null || content.equals("")) {
            dialog.dismiss();
            ToastUtils.show(ctx, "请输入内容");
        } else {
            if (adapter == null) {
                dialog.dismiss();
                ToastUtils.show(ctx, "请选择类型");
            } else {
                // Only the first selected style is sent, through get(0).
                if (adapter.getSel().size() > 0) {

                    String centerName = "";
                    // The center text is required only when loadType's selection listener made
                    // this row visible, which happens when the chosen style's hint has two or more
                    // parts; otherwise an empty string is sent.
                    if (ll_center.getVisibility() == View.VISIBLE) {
                        centerName = edit_centerName.getText().toString().trim();
                        if (centerName == null || centerName.equals("")) {
                            dialog.dismiss();
                            ToastUtils.show(ctx, "请输入中间文字");
                            return;
                        }
                    }

                    // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when
                    // nothing is selected, and value stays null until the font list has loaded;
                    // both cases stop here with a choose-font toast. The position indexes value
                    // directly because the spinner was built from constant, which has the same
                    // length and order.
                    int postion = spinner.getSelectedItemPosition();
                    if (value == null || postion < 0) {
                        dialog.dismiss();
                        ToastUtils.show(ctx, "请选择字体");
                        return;
                    }
                    String fontType = value[postion];
                    new ApiService().postCreate(UIUtils.getDeviceId(getActivity()),
                            adapter.getSel().get(0).getStyle_id(), content, centerName,
                            fontType, new ICStringCallback(getActivity()) {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                }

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
                                        JSONObject jsonObject = new JSONObject(response);

                                        // On code 0, data holds an image URL: it is kept in
                                        // yizhang for save and share, and loaded into imageView as
                                        // a square whose side is the screen width. On any other
                                        // code, data is shown as the error message.
                                        if (jsonObject.getInt("code") == 0) {
                                            String data = jsonObject.getString("data");

                                            yizhang = data;
                                            Glide.with(ctx).load(data)
                                                    .error(R.drawable.all_bg)
                                                    .placeholder(R.drawable.all_bg)
                                                    .override(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenWidth(getActivity()))
                                                    .centerCrop()
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .into(imageView);
                                            tv_more.setVisibility(View.VISIBLE);
                                        } else {
                                            ToastUtils.show(getActivity(), jsonObject.getString("data"));
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e("er:" + e.getMessage());
                                        ToastUtils.show(ctx, "暂无数据");
                                    }
                                }
                            });
                } else {
                    dialog.dismiss();
                    ToastUtils.show(ctx, "请选择类型");
                }
            }
        }

    }

    /**
     * Fetches the style list. On code 0, each entry's style_id, picurl and enterhint become a
     * StyleEntity, and the grid gets a new GridAdapter over them, replacing the null adapter that
     * postCreate checks for.
     */
    private void loadType() {
        new ApiService().loadStyle(new ICStringCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                LogUtils.i(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null) {
                            List<StyleEntity> list = new ArrayList<StyleEntity>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject job = jsonArray.getJSONObject(i);
                                StyleEntity entity = new StyleEntity();
                                entity.setStyle_id(job.getString("style_id"));
                                entity.setPicurl(job.getString("picurl"));
                                entity.setEnterHint(job.getString("enterhint"));
                                list.add(entity);
                            }

                            adapter = new GridAdapter(getActivity(), list);
                            gv_style.setAdapter(adapter);

                            adapter.setOnSelListener(new GridAdapter.OnSelListener() {
                                @Override
                                public void OnSel(int position, StyleEntity entity) {
                                    if (adapter.getSel().size() > 0) {
                                        // enterhint is split on a literal '|', which must be
                                        // escaped because split takes a regex. Example: "a|b"
                                        // gives 2 parts and shows the center-text row; "a" gives 1
                                        // part and hides it. Java's split drops trailing empty
                                        // strings, so "a|" also gives 1.
                                        String[] str = adapter.getSel().get(0).getEnterHint().split("\\|");
                                        if (str.length >= 2) {
                                            ll_center.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_center.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("er:" + e.getMessage());
                    ToastUtils.show(ctx, "暂无数据");
                }
            }
        });
    }

    /**
     * URL of the last generated seal image; it stays null until a create succeeds, and save and
     * share both refuse to run without it.
     */
    private String yizhang;

    /**
     * Hands the URL to SaveImageTask; the catch covers exceptions thrown while creating or
     * starting the task.
     */
    private void saveSeal() {
        try {
            if (yizhang == null || yizhang.equals("")) {
                ShowDilaog(R.string.EnterErr3);
                return;
            }
            new SaveImageTask(getActivity()).execute(yizhang);
        } catch (Exception e) {
            ShowDilaog(R.string.SaveFail);
        }
    }

    private void shareSeal() {

        if (yizhang == null || yizhang.equals("")) {
            ShowDilaog(R.string.EnterErr3);
            return;
        }

        SaveImageTask task = new SaveImageTask(getActivity());
        task.setOnSaveImageSuccessListener(new SaveImageTask.OnSaveImageSuccessListener() {
            @Override
            public void OnSaveImageSuccess(String url) {
                try {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    Uri uri = Uri.fromFile(new File(url));
                    if (uri != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/*");
                        intent.putExtra("sms_body", "");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        // createChooser wraps the send intent so the user picks the target app. It
                        // is started with request code 2, while onActivityResult only acts on code
                        // 1.
                        intent = Intent.createChooser(intent, getString(R.string.share));
                        startActivityForResult(intent, 2);
                    }
                } catch (Exception ex) {
                    LogUtils.e("err:" + ex.getMessage());
                    ToastUtils.show(ctx, ex.getMessage());
                }

            }
        });
        task.execute(yizhang);
    }


    /**
     * Current user loaded from the local database; null means not logged in. The create button's
     * gate reads it, and onCreateView and onActivityResult assign it.
     */
    Account account;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is shared by the login and purchase screens started from the create button, so
        // returning OK from either one refreshes the login state and level that the gate reads;
        // the share chooser's code 2 falls through.
        if (requestCode == 1) {
            // The account is reloaded only after a successful login or
            // purchase, and only when a row exists.
            if (resultCode == Activity.RESULT_OK) {
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                    account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
                }
            }
        }

    }
}
