/*
 * Runs a registration form: it checks the typed fields, sends the account to the server and
 * returns the chosen username to the activity that started it. A tap on Register calls Post. Post
 * validates in a fixed order and stops at the first failure with a toast, so only input that
 * passes every check reaches ApiService. The callback closes the progress HUD on both error and
 * response, and a re-login starts a fresh Post.
 */
package com.solberen.certmake.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.ui.WebActivity;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.util.UIUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class RegActivity extends NewBaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_reg;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Bind(R.id.btn_back)
    Button btn_back;

    @Bind(R.id.edit_username)
    EditText edit_username;

    @Bind(R.id.edit_pwd)
    EditText edit_pwd;

    @Bind(R.id.edit_pwdsure)
    EditText edit_pwdsure;

    @Bind(R.id.edit_email)
    EditText edit_email;

    @Bind(R.id.btn_register)
    Button btn_register;

    @Bind(R.id.cbx_protocol)
    CheckBox cbx_protocol;


    @Bind(R.id.tv_user_agent)
    TextView tv_user_agent;

    @Bind(R.id.tv_user_ys)
    TextView tv_user_ys;

    @Override
    protected void init() {
        // The back button, the register button and both agreement links share this activity as
        // listener. onClick tells them apart by view id.
        btn_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_user_agent.setOnClickListener(this);
        tv_user_ys.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.tv_user_agent:
                // Both agreement links open WebActivity with the page address in the "url" extra.
                // They differ only in the id query value.
                startActivity(new Intent(this, WebActivity.class).putExtra("url", "http://agreement-host.example/interface/act1?id=10"));
                break;
            case R.id.tv_user_ys:
                startActivity(new Intent(this, WebActivity.class).putExtra("url", "http://agreement-host.example/interface/act1?id=11"));
                break;
            case R.id.btn_register:
                Post();
                break;
        }
    }

    private void Post() {
        // Values are trimmed before the checks, so input of only spaces counts as empty. The
        // agreement box is checked right after the username, before any password rule.
        final String username = edit_username.getText().toString().trim();
        if (username == null || username.equals("")) {
            ToastUtils.show(this, "请输入账户");
            return;
        }
        if(!cbx_protocol.isChecked()) {
            ToastUtils.show(this,getString(R.string.agreeprotocol));
            return;
        }
        String pwd = edit_pwd.getText().toString().trim();
        if (pwd == null || pwd.equals("")) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        String pwdsure = edit_pwdsure.getText().toString().trim();
        // Both entries are compared after trimming, so "abc " and "abc" count as matching.
        if (!pwd.equals(pwdsure)) {
            ToastUtils.show(this, "两次密码输入不一致");
            return;
        }
        String email = edit_email.getText().toString().trim();
        if (email == null || email.equals("")) {
            ToastUtils.show(this, "请输入密保邮箱");
            return;
        }
        ApiService apiService = new ApiService();
        showProgressHUD("正在提交注册，请稍等……");
        // The device id is sent with the account data. The HUD shown just above stays up until one
        // of the callbacks below closes it.
        apiService.RegisterUser(username, pwd, email, UIUtils.getDeviceId(getActivity()), new ICStringCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                RegActivity.this.closeProgressHUD();
            }

            @Override
            public void onLoginAgainSuccess() {
                super.onLoginAgainSuccess();
                // Post runs again against the current field contents, repeating every check and
                // showing the HUD again before the new request.
                Post();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                RegActivity.this.closeProgressHUD();
                LogUtils.i(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 0) {
                        // The result intent carries the trimmed username for the caller. The
                        // password and email are not returned.
                        setResult(RESULT_OK, new Intent().putExtra("username", username));
                        AppManager.getAppManager().finishActivity(RegActivity.this);
                    } else {
                        // Any other code shows the server's msg. A parse error shows dataerr; the
                        // progress HUD is already closed by then.
                        ToastUtils.show(RegActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(RegActivity.this, getString(R.string.dataerr));
                }
            }
        });
    }
}
