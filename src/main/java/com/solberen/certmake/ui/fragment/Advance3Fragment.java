/*
 * Shows a pull-to-refresh, two-column grid of styles loaded page by page from ApiService. A
 * logged-in account of level 2 or higher can send the typed text with the first selected style to
 * get an image back, which can then be saved or shared. onCreateView binds the views, loads the
 * first stored Account, wires the buttons and the refresh header, and starts the first load.
 * getData fills the items list that Style3GridAdapter shows, and scrolling to the end asks for the
 * next page. postCreate keeps the returned image URL in yizhang for saveSeal and shareSeal, and
 * onActivityResult rereads the account when the login or purchase screens return.
 */
package com.solberen.certmake.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberen.certmake.R;
import com.solberen.certmake.adapter.Style3GridAdapter;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.dialog.CustomProgressDialog;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.entity.Style1Entity;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.task.SaveImageTask;
import com.solberen.certmake.ui.activity.BuyCountActivity;
import com.solberen.certmake.ui.activity.LoginActivity;
import com.solberen.certmake.ui.activity.base.BaseFragment;
import com.solberen.certmake.util.DialogUtils;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ScreenUtils;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.util.UIUtils;
import com.solberen.certmake.view.GridSpacingItemDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Advance3Fragment extends BaseFragment {
    /**
     * Records which action last asked for storage access: 0 for save, 1 for share.
     */
    int type = 0;
    @Bind(R.id.lv_oranList)
    RecyclerView lv_oranList;
    @Bind(R.id.store_house_ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.inputText)
    EditText inputText;
    @Bind(R.id.button)
    Button button;
    @Bind(R.id.save_bt)
    Button save_bt;
    @Bind(R.id.local_bt)
    Button local_bt;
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

    /**
     * 1-based page sent to loadStyle2New; set back to 1 on refresh, raised by one for load-more,
     * and lowered again when a load-more fails.
     */
    int currentPage = 1;
    /**
     * getData clears it on a refresh and appends each page's entries, before the adapter is
     * rebuilt or told the data changed.
     */
    List<Style1Entity> items = new ArrayList<>();
    /**
     * First Account row from the database, or null when none is stored; it decides what the create
     * button does.
     */
    Account account;
    Style3GridAdapter adapter;
    Context ctx;
    private CustomProgressDialog dialog;
    /**
     * URL of the last image returned by postCreate; null until a create succeeds, and both save
     * and share stop with an error dialog while it is null or empty.
     */
    private String yizhang;

    /**
     * Returns a new fragment with an empty argument Bundle attached.
     */
    public static Advance3Fragment newInstance(String param1, String param2) {
        Advance3Fragment fragment = new Advance3Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_advance2, container, false);
        // Fills every @Bind field from the inflated view, so it has to come before any of them is
        // used below.
        ButterKnife.bind(this, view);
        ctx = getActivity();
        // Only the first stored Account is used; with no rows, account stays null and the create
        // button leads to login.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        ll_font.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: no account opens login, a level below 2 (for example 0 or 1) opens
                // the purchase screen, and level 2 or more creates the image. Both detours use
                // request code 1, so onActivityResult reloads the account when they return.
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);//跳转到登录页面
                        }
                    });
                } else if (account.getLevel() < 2) {
                    DialogUtils.ShowDialog(getActivity(), true, "该功能仅限VIP使用，请需使用请开通VIP功能！", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(getActivity(), BuyCountActivity.class), 1);//跳转到购买页面
                        }
                    });
                } else {
                    postCreate();
                }
            }
        });
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                // From Android 6.0 (API 23) storage access is a runtime permission, so saving runs
                // here only when requestPermission returns true; on older releases it is granted
                // at install and saving runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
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
                type=1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        shareSeal();
                    }
                } else {
                    shareSeal();
                }
            }
        });
        // Only hides the image; yizhang keeps the last URL, so save and share still act on it.
        local_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);

            }
        });


        // header
        final MaterialHeader header = new MaterialHeader(getActivity());
        // The header spinner cycles through the colors of this resource array.
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        // The header is set as the frame's header view and also added as a UI handler, so it draws
        // the pull progress; pinned content keeps the list in place while the header shows.
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // First load, the same as a pull refresh.
        getData(0);
        return view;
    }

    /**
     * state 0 is a refresh that restarts at page 1 and shows a progress HUD; any other value loads
     * the next page. Example: after two pages currentPage is 2, a load-more asks for 3, and if
     * that fails currentPage goes back to 2.
     */
    private void getData(final int state) {
        if (state == 0) {
            showProgressHUD("正在加载列表....");
            currentPage = 1;
        } else {
            currentPage++;
        }
        new ApiService().loadStyle2New(currentPage, new ICStringCallback(ctx) {
            @Override
            public void onError(Call call, Exception e, int id) {
                handleError(e);
                closeProgressHUD();
                // A page that failed to load is asked for again by the next load-more.
                if (state != 0) {
                    currentPage--;
                }

            }

            @Override
            public void onLoginAgainSuccess() {
                // After the callback's re-login succeeds, the list is reloaded from page 1.
                super.onLoginAgainSuccess();
                getData(0);
            }

            @Override
            public void onAfter(int id) {
                // Runs after both success and error, so the pull header stops its refresh
                // animation either way.
                super.onAfter(id);
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressHUD();

                LogUtils.e(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code "0" changes the list; any other code leaves items and the views as
                    // they were.
                    if ("0".equals(object.optString("code"))) {
                        if (state == 0) {
                            // Emptied only when the refresh response arrives, so the old entries
                            // stay in the list while the request is in flight.
                            items.removeAll(items);
                        }
                        // A missing data array or field throws JSONException, which ends parsing
                        // with the error toast; entries added before the failure stay in items.
                        JSONArray jsonArray = object.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            mPtrFrame.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Style1Entity style1Entity = new Style1Entity();
                                style1Entity.setId(jsonObject.getString("id"));
                                style1Entity.setPicurl(jsonObject.getString("picurl"));
                                style1Entity.setSid(jsonObject.getString("sid"));
                                style1Entity.setTitle(jsonObject.getString("title"));
                                items.add(style1Entity);

                            }
                        } else {
                            // An empty first page hides the whole list; an empty later page just
                            // adds nothing.
                            if (currentPage == 1) {
                                mPtrFrame.setVisibility(View.GONE);
                            }
                        }

                        // A refresh rebuilds the layout manager and adapter over items; the
                        // spacing decoration is added only when none exists, so repeated refreshes
                        // do not stack spacing.
                        if (state == 0) {
                            final GridLayoutManager layoutManage = new GridLayoutManager(ctx, 2);
                            lv_oranList.setLayoutManager(layoutManage);
                            if (lv_oranList.getItemDecorationCount() == 0) lv_oranList.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));
                            lv_oranList.setFocusableInTouchMode(false);
                            adapter = new Style3GridAdapter(ctx, items);
                            lv_oranList.setAdapter(adapter);
                            lv_oranList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    int lastVisibleItem = layoutManage.findLastVisibleItemPosition();
                                    int totalItemCount = layoutManage.getItemCount();
                                    View lastVisibleItemView = layoutManage.getChildAt(layoutManage.getChildCount() - 1);
                                    // With no child laid out there is no bottom edge to compare,
                                    // so nothing is loaded.
                                    if (lastVisibleItemView == null) {
                                        return;
                                    }
                                    int bottom = lastVisibleItemView.getBottom();
                                    int listBottom = recyclerView.getBottom();
                                    // Load-more fires when the last adapter position is visible
                                    // and the last child's bottom edge equals the list's bottom.
                                    // Example: with 20 items, position 19 must be visible and its
                                    // bottom must match.
                                    if (lastVisibleItem == (totalItemCount - 1) && bottom == listBottom) {
                                        //加载更多
                                        getData(1);
                                    }
                                }
                            });

                        } else {
                            // A load-more keeps the current adapter and only tells it that the
                            // data changed.
                            adapter.notifyDataSetChanged();
                        }


                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field shows a data error toast instead of
                    // failing.
                    ToastUtils.show(ctx, ctx.getResources().getString(R.string.dataerr));
                }
            }
        });
    }


    /**
     * The progress dialog is shown first, then dismissed on each early return and, through
     * onAfter, when the request ends. Text is required, and the style sent is the sid of the first
     * entry in adapter.getSel(); with no adapter yet or an empty selection nothing is sent.
     */
    private void postCreate() {
        dialog = CustomProgressDialog.createDialog(getActivity());
        dialog.setMessage(getString(R.string.design));
        dialog.show();
        String input = inputText.getText().toString().trim();
        if (input == null || input.equals("")) {
            dialog.dismiss();
            ToastUtils.show(ctx, "请输入内容");
            return;
        }
        if (adapter == null) {
            dialog.dismiss();
            ToastUtils.show(ctx, "请选择类型");
            return;
        } else if (adapter.getSel().size() <= 0) {
            dialog.dismiss();
            ToastUtils.show(ctx, "请选择类型");
            return;
        }

        // The request carries the device id, the chosen style's sid and the trimmed text.
        new ApiService().postCreate2(UIUtils.getDeviceId(getActivity()), adapter.getSel().get(0).getSid(), input, new ICStringCallback(getActivity()) {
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
                    JSONObject object = new JSONObject(response);
                    // Code 0 puts the image URL in data; any other code puts a message in data,
                    // which is shown as a toast.
                    if (object.getInt("code") == 0) {
                        String url = object.getString("data");
                        // Kept so that save and share fetch this same image.
                        yizhang = url;
                        imageView.setVisibility(View.VISIBLE);
                        // Loaded at screen width in both dimensions, so it shows as a square, and
                        // cached on disk.
                        Glide.with(ctx)
                                .load(url)
                                .override(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenWidth(getActivity()))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView);
                    } else {
                        ToastUtils.show(getActivity(), object.getString("data"));
                    }
                } catch (Exception e) {
                    // A missing code or data field, or a body that is not JSON, ends here with a
                    // log line and a toast.
                    LogUtils.e("er:" + e.getMessage());
                    ToastUtils.show(ctx, "暂无数据");

                }


            }
        });

    }


    /**
     * With no image URL yet it shows an error dialog and stops; otherwise the URL is handed to
     * SaveImageTask.
     */
    private void saveSeal(){
        try {
            if (yizhang == null || yizhang.equals("")) {
                ShowDilaog(R.string.EnterErr3);
                return;
            }
            SaveImageTask task = new SaveImageTask(getActivity());
            task.execute(yizhang);

        } catch (Exception e) {
            ShowDilaog(R.string.SaveFail);
        }
    }

    /**
     * Checks the URL as saveSeal does, but also registers a listener, so once SaveImageTask
     * reports the saved file name a share chooser opens for that file.
     */
    private void shareSeal(){
        if (yizhang == null || yizhang.equals("")) {
            ShowDilaog(R.string.EnterErr3);
        } else {
            SaveImageTask task = new SaveImageTask(getActivity());
            task.setOnSaveImageSuccessListener(new SaveImageTask.OnSaveImageSuccessListener() {
                @Override
                public void OnSaveImageSuccess(String fileName) {
                    try {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        builder.detectFileUriExposure();

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            Uri uri = Uri.fromFile(new File(fileName));
                            // 调用系统方式分享
                            if (uri != null) {// 分享图片
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setType("image/*");
                                intent.putExtra("sms_body", "");
                                intent.putExtra(Intent.EXTRA_TEXT, "");
                                Intent chooser = Intent.createChooser(intent, getString(R.string.share));
                                // onActivityResult does not handle request code 2, so the outcome
                                // of the share is ignored.
                                startActivityForResult(chooser, 2);
                            }
                    } catch (Exception e) {
                        LogUtils.e("err:"+e.getMessage());
                        ToastUtils.show(ctx,e.getMessage());
                    }

                }
            });
            task.execute(yizhang);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK, from login or purchase, rereads the account, so a
        // new login or a raised level counts from the next create tap.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            }
        }
    }


}
