/*
 * Closes the signed-in user's account. init fills the account box from the first stored Account
 * and wires the submit button to a confirmation dialog whose confirm runs Post. Post checks both
 * inputs, shows a progress overlay and calls delSelf. When the response code is 0, it finishes all
 * activities, deletes the stored Account rows and opens the login screen; any other code shows the
 * server's data text.
 */
package com.solberen.certmake.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.util.DialogUtils;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ToastUtils;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 注销账户
 */
public class DelSelfActivity extends NewBaseActivity {

    @Bind(R.id.btn_back)
    Button btn_back;

    @Bind(R.id.edit_account)
    EditText edit_account;
    @Bind(R.id.edit_pwd)
    EditText edit_pwd;
    @Bind(R.id.btn_register)
    Button btn_register;

    private Account account;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_delself;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        // Only the first stored Account is used; with none, the account box stays empty and the
        // user must type the account in.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        if (account != null)
            edit_account.setText(account.getUserid());

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.ShowDialog(ctx, "您确定要注销账户吗？注销后将无法登陆！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Post();
                    }
                });

            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(DelSelfActivity.this);
            }
        });
    }

    /**
     * The inputs are trimmed before the check, so a value of only spaces counts as empty and stops
     * the request before the overlay is shown.
     */
    private void Post() {
        String username = edit_account.getText().toString().trim();
        if (username == null || username.equals("")) {
            ToastUtils.show(ctx, "请输入账户");
            return;
        }
        String pwd = edit_pwd.getText().toString().trim();
        if (pwd == null || pwd.equals("")) {
            ToastUtils.show(ctx, "请输入密码");
            return;
        }

        ApiService apiService = new ApiService();
        showProgressHUD("正在提交，请稍等……");
        apiService.delSelf(username, pwd, new ICStringCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The overlay opened in Post is closed on the error path as well as in onResponse.
                closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                // After the callback reports a successful re-login, the request is sent again
                // through Post, which reads both boxes afresh.
                super.onLoginAgainSuccess();
                Post();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressHUD();
                LogUtils.i(response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 0) {
                        ToastUtils.show(ctx, object.getString("data"));
                        // All activities are finished first; the stored Account rows are then
                        // removed before the login screen is started.
                        AppManager.getAppManager().finishAllActivity();
                        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                            DatabaseManager.getInstance().deleteList(DatabaseManager.getInstance().getQueryAll(Account.class));
                        }
                        startActivity(new Intent(DelSelfActivity.this, LoginActivity.class));
                    } else {
                        ToastUtils.show(ctx, object.getString("data"));

                    }
                } catch (Exception e) {
                    // A body that isn't JSON, or that lacks code or data, ends up here and shows
                    // the generic data-error text.
                    ToastUtils.show(ctx, getString(R.string.dataerr));
                }

            }
        });

    }

}
