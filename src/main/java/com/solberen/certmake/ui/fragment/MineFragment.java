/*
 * Shows the account screen. On view creation it reads the first stored Account from the local
 * database, registers this fragment as the click listener for the rows and buttons, and fills the
 * header through getUserInfo. Pull-to-refresh runs getData, as does one delayed call when the
 * network is up. getData asks the server for fresh account data, replaces the stored record on
 * success and redraws through getUserInfo. Clicks open other screens or log out. The task field is
 * shared with NewMainActivity, and onActivityResult uses it to install a downloaded APK.
 */
package com.solberen.certmake.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.task.UpdateCheckTask;
import com.solberen.certmake.ui.WebActivity;
import com.solberen.certmake.ui.activity.AboutActivity;
import com.solberen.certmake.ui.activity.BuyCountActivity;
import com.solberen.certmake.ui.activity.DelSelfActivity;
import com.solberen.certmake.ui.activity.FeedBackActivity;
import com.solberen.certmake.ui.activity.LoginActivity;
import com.solberen.certmake.ui.activity.NewMainActivity;
import com.solberen.certmake.ui.activity.base.BaseFragment;
import com.solberen.certmake.util.AppUtils;
import com.solberen.certmake.util.DataManager;
import com.solberen.certmake.util.DialogUtils;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.NetWorkUtils;
import com.solberen.certmake.util.SharedPreferencesUtils;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.util.UIUtils;
import com.solberen.certmake.view.CusPtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Serves as the single click listener for its rows; onClick dispatches on the view id.
 */
public class MineFragment extends BaseFragment implements
        View.OnClickListener {

    @Bind(R.id.grouprecharge)
    RelativeLayout grouprecharge;
    @Bind(R.id.groupLikeApp)
    RelativeLayout groupLikeApp;
    @Bind(R.id.groupFeedback)
    RelativeLayout groupFeedback;
    @Bind(R.id.rl_share)
    RelativeLayout rl_share;
    @Bind(R.id.rl_version)
    RelativeLayout rl_version;
    @Bind(R.id.rl_about)
    RelativeLayout rl_about;
    @Bind(R.id.tv_version)
    TextView tv_version;
    @Bind(R.id.yyxy)
    RelativeLayout yyxy;
    @Bind(R.id.ystk)
    RelativeLayout ystk;
    @Bind(R.id.llToLogin)
    RelativeLayout llToLogin;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.llUserInfo)
    LinearLayout llUserInfo;
    @Bind(R.id.tvUserId)
    TextView tvUserId;
    @Bind(R.id.tvbalance)
    TextView tvbalance;
    @Bind(R.id.store_house_ptr_frame)
    CusPtrClassicFrameLayout mPtrFrame;
    /**
     * The first stored Account as of the last onCreateView or getUserInfo; null means no one is
     * logged in, which the grouprecharge click checks.
     */
    Account account;
    @Bind(R.id.btn_quit)
    Button btn_quit;
    /**
     * Last update check started from rl_version. It stays null until that row is clicked, and
     * onActivityResult skips the install while it is null.
     */
    UpdateCheckTask task;
    @Bind(R.id.rl_deluser)
    RelativeLayout rl_deluser;

    public MineFragment() {
    }

    /**
     * The argument bundle is empty but attached, so getArguments returns a Bundle rather than
     * null.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_setting, container, false);
        ButterKnife.bind(this, view);

        // The database is queried twice, once for the size check and once to take element 0. With
        // no rows, account keeps its current value, which is null on a fresh instance.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class)
                    .get(0);
        }


        grouprecharge.setOnClickListener(this);
        groupLikeApp.setOnClickListener(this);
        groupFeedback.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        yyxy.setOnClickListener(this);
        ystk.setOnClickListener(this);

        llToLogin.setOnClickListener(this);
        llUserInfo.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
        rl_deluser.setOnClickListener(this);

        // Prefixes the version name with V, e.g. a version name of 2.1 shows as V2.1.
        tv_version.setText("V" + UIUtils.getAppVersionName());

        // Must come after ButterKnife.bind, since getUserInfo writes to the bound views.
        getUserInfo();

        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setBackgroundResource(R.color.transparent);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 15 dp of padding above the spinner and 10 dp below it; dp2px converts these to pixels
        // for the screen density.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        // The header is given its frame, set as the frame's header view and registered as a UI
        // handler, so it receives the frame's pull and refresh callbacks.
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Pinning keeps the content in place while the header is pulled down over it.
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content is scrolled to its top; otherwise the
                // pull scrolls the content.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        // The first refresh runs 150 ms later on the frame's thread, and only when a connection
        // exists. Offline, the screen shows just the stored account.
        if (NetWorkUtils.isConnected(getActivity())) {
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            }, 150);
        }
        return view;
    }

    /**
     * Switches between the logged-in and logged-out layouts based on whether an Account row
     * exists. It also refreshes the account field.
     */
    private void getUserInfo() {
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class)
                    .get(0);
            btn_quit.setVisibility(View.VISIBLE);
            llToLogin.setVisibility(View.GONE);
            llUserInfo.setVisibility(View.VISIBLE);
            // A level above zero counts as VIP and shows the end time; zero or below shows the
            // non-VIP text.
            if (account.getLevel() > 0)
                tvbalance.setText("VIP到期时间：" + account.getVipendtime());
            else
                tvbalance.setText("非VIP账户");
            // The nickname is skipped when it is null, empty or the literal text null. JSON
            // optString can yield that text for a JSON null. In those cases the user id is shown
            // instead.
            if (account.getNickname() != null && !account.getNickname().equals("") && !account.getNickname().equals("null"))
                tvUserId.setText(account.getNickname());
            else {
                tvUserId.setText(account.getUserid());
            }
        } else {
            btn_quit.setVisibility(View.GONE);
            llToLogin.setVisibility(View.VISIBLE);
            llUserInfo.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Ids without a case here do nothing.
        switch (v.getId()) {
            // The quit button and the user-info block both ask for confirmation. The listener
            // passed to the dialog performs the logout.
            case R.id.btn_quit:
            case R.id.llUserInfo:
                DialogUtils.ShowDialog(getActivity(), true, "您是否要退出当前登陆账户？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order: all activities are finished, every stored Account and all shared
                        // preferences are wiped, and then LoginActivity is started.
                        AppManager.getAppManager().finishAllActivity();

                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(
                                    DatabaseManager.getInstance()
                                            .getQueryAll(Account.class));
                        }
                        SharedPreferencesUtils.clearAll(getActivity());
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
                break;
            case R.id.grouprecharge:
                // With no account the user is offered login first. Both paths use request code 1,
                // so returning with RESULT_OK reruns getData in onActivityResult.
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                } else
                    startActivityForResult(new Intent(getActivity(), BuyCountActivity.class), 1);
                break;
            case R.id.groupFeedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.groupLikeApp:
                Uri uri = Uri.parse(String.format("market://details?id=%s", getActivity().getPackageName()));
                if (UIUtils.isIntentSafe(getActivity(), uri)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Starts the store activity in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } else {
                    ToastUtils.show(getActivity(), "无法打开应用市场");
                }
                break;
            case R.id.rl_version:
                // A new task is made on each click and handed to NewMainActivity as well: the
                // unknown-sources answer reaches its onActivityResult, which installs the download.
                task = ((NewMainActivity) getActivity()).task = new UpdateCheckTask(getActivity(), true);
                task.execute();
                break;
            case R.id.rl_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_deluser:
                startActivity(new Intent(getActivity(), DelSelfActivity.class));
                break;
            case R.id.yyxy:
                // yyxy and ystk both open WebActivity with the page address in the url extra; they
                // differ only in the id query value.
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", "http://service.example/interface/act1?id=10"));
                break;
            case R.id.ystk:
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", "http://service.example/interface/act1?id=11"));
                break;
            // With a stored account this offers logout through the dialog variant without the
            // boolean argument. Without one it opens login with request code 1, so a successful
            // login refreshes the data.
            case R.id.llToLogin:
            case R.id.tvName:
                if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                    DialogUtils.ShowDialog(getActivity(), "您是否要退出当前登陆账户？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManager.getAppManager().finishAllActivity();

                            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                DatabaseManager.getInstance().deleteList(
                                        DatabaseManager.getInstance()
                                                .getQueryAll(Account.class));
                            }
                            SharedPreferencesUtils.clearAll(getActivity());
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    });
                } else
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the unknown-sources request, the APK from the last update check is installed only on
        // RESULT_OK and when task is set, since the path comes from task.
        if (requestCode == DataManager.GET_UNKNOWN_APP_SOURCES) {
            if (resultCode == Activity.RESULT_OK && task != null) {
                new AppUtils(getActivity())
                        .installApk(task.getApkPath());
            }
        }
        // Request 1 comes from the login and purchase screens. Only RESULT_OK triggers a refresh,
        // so a cancelled login leaves the screen as it was.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                getData();
            }
        }
    }

    /**
     * Requests fresh data for the first stored account, identified by its userid_aes value. With
     * none stored it only ends the refresh animation, so the spinner does not stay up.
     */
    private void getData() {
        Account user = null;
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            user = DatabaseManager.getInstance().getQueryAll(Account.class)
                    .get(0);
        }
        if (user == null) {
            mPtrFrame.refreshComplete();
        } else {
            new ApiService().refresh(user.getUserid_aes(), new ICStringCallback(getActivity()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                        }

                        @Override
                        public void onAfter(int id) {
                            // Ends the pull-to-refresh animation here after the base handling;
                            // onResponse and onError do not call refreshComplete themselves.
                            super.onAfter(id);
                            mPtrFrame.refreshComplete();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            LogUtils.i(response);
                            try {
                                JSONObject jp = new JSONObject(response);
                                // getInt throws if code is missing, and the catch below then only
                                // logs it, skipping getUserInfo. A non-zero code leaves the stored
                                // record as it was but still redraws.
                                int code = jp.getInt("code");
                                if (code == 0) {
                                    // Reuses the stored record and overwrites its fields from the
                                    // response. Keys absent from the JSON become 0 or the empty
                                    // string through optInt and optString. If no row exists by
                                    // now, get(0) throws and the catch logs it.
                                    Account user = DatabaseManager.getInstance().getQueryAll(Account.class)
                                            .get(0);
                                    user.setId(jp.optInt("id"));
                                    user.setUserid(jp.optString("userid"));
                                    user.setLevel(jp.optInt("level"));
                                    user.setNickname(jp.optString("nickname"));
                                    user.setHeadimgurl(jp.optString("headimgurl"));
                                    user.setUserid_aes(jp.optString("userid_aes"));
                                    user.setVipendtime(jp.optString("vipendtime"));
                                    user.setPhone(jp.optString("phone"));
                                    // Old rows are removed before the updated user is inserted, so
                                    // later reads of index 0 return the refreshed record.
                                    if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                                        DatabaseManager.getInstance().deleteList(
                                                DatabaseManager.getInstance()
                                                        .getQueryAll(Account.class));
                                        DatabaseManager.getInstance().update(Account.class);
                                    }
                                    DatabaseManager.getInstance().insert(user);
                                }
                                // Runs for every parsed code, so the header matches whatever is
                                // now stored.
                                getUserInfo();
                            } catch (Exception e) {
                                // Only the message is logged. The header keeps its previous state,
                                // and onAfter still ends the refresh.
                                LogUtils.i(e.getMessage());
                            }
                        }
                    }

            );
        }
    }
}
