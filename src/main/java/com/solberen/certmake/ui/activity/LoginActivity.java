/*
 * Login screen: it reads an account name and password, posts them through ApiService, and on
 * success stores the returned account locally, tells other components by broadcast and closes.
 * Clicks for registration, password recovery and login all go through one onClick switch keyed by
 * view id. Registration is started for a result, so a newly created username can be written back
 * into the name field. The six view fields come from @Bind and must be bound before init uses
 * them.
 */
package com.solberen.certmake.ui.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;

import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.util.AppUtils;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ToastUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginActivity extends NewBaseActivity implements View.OnClickListener {
    @Bind(R.id.edit_username) EditText edit_username;
    @Bind(R.id.edit_pwd) EditText edit_pwd;
    @Bind(R.id.btn_login) Button btn_login;
    @Bind(R.id.tv_register) TextView tv_register;
    @Bind(R.id.togglePwd) ToggleButton togglePwd;
    @Bind(R.id.tv_forgetpwd) TextView tv_forgetpwd;

    @Override
    protected void init() {
        tv_register.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
        // Checked shows the password as plain text; unchecked restores the dot masking.
        togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        btn_login.setOnClickListener(this);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    public void onClick(View v) {
        // btn_login, tv_register and tv_forgetpwd are the only views given this listener in init;
        // any other id falls through with no action.
        switch (v.getId()){
            case R.id.tv_register:
                // Request code 1 is matched in onActivityResult to copy the registered username
                // back into the name field.
                startActivityForResult(new Intent(ctx,RegActivity.class),1);
                break;
            case R.id.btn_login:
                Login();
                break;
            case R.id.tv_forgetpwd:
                startActivity(new Intent(ctx,ForgetPwdActivity.class));
                break;
        }
    }

    /**
     * Checks the name first, then the password, so when both are empty only the missing name is
     * reported. Both are trimmed, so input of spaces alone counts as empty. The progress HUD
     * opened here is closed in both the error and the response callback.
     */
    private void Login() {
        String username = edit_username.getText().toString().trim();
        if (username != null && !username.equals("")) {
            String pwd = edit_pwd.getText().toString().trim();
            if (pwd != null && !pwd.equals("")) {
                showProgressHUD("正在登陆……");
                ApiService apiService = new ApiService();
                apiService.login(username, pwd,new ICStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeProgressHUD();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        super.onResponse(s, i);
                        closeProgressHUD();
                        LogUtils.i(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // Only code 0 means success; any other code shows the server's "data"
                            // text as the message.
                            if (code==0){
                                Account acc = new Account();
                                // optInt and optString give 0 or an empty string for absent keys,
                                // so a partial success reply still yields an Account rather than
                                // throwing.
                                acc.setId(jsonObject.optInt("id"));
                                acc.setUserid(jsonObject.optString("userid"));
                                acc.setLevel(jsonObject.optInt("level"));
                                acc.setNickname(jsonObject.optString("nickname"));
                                acc.setHeadimgurl(jsonObject.optString("headimgurl"));
                                acc.setUserid_aes(jsonObject.optString("userid_aes"));
                                acc.setVipendtime(jsonObject.optString("vipendtime"));
                                acc.setPhone(jsonObject.optString("phone"));

                                // The UPDATEINFO broadcast goes out just before the new account is
                                // inserted into the local database.
                                Intent intent = new Intent();
                                intent.setAction(AppUtils.UPDATEINFO);
                                ctx.sendBroadcast(intent);
                                DatabaseManager.getInstance().insert(acc);

                                // When AppManager tracks one activity or none, there is nothing to
                                // return to, so the main screen is started; otherwise the caller
                                // gets RESULT_OK. In both cases this screen is then finished
                                // through AppManager.
                                if (AppManager.getAppManager().activitysize()<=1){
                                    startActivity(new Intent(LoginActivity.this,NewMainActivity.class));
                                }else{
                                    setResult(RESULT_OK);
                                }
                                AppManager.getAppManager().finishActivity(LoginActivity.this);
                            }else{
                                ToastUtils.show(LoginActivity.this,jsonObject.getString("data"));
                            }
                        }catch (Exception e){
                            // Parse failures, such as a missing "code" or "data", are logged and
                            // shown. The progress HUD has already been closed above.
                            LogUtils.i(e.getMessage());
                            ToastUtils.show(LoginActivity.this, getString(R.string.dataerr));
                        }
                    }
                });
            } else {
                ToastUtils.show(this, "请输入密码");
            }
        } else {
            ToastUtils.show(this,"请输入账户");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only for the registration request with RESULT_OK; the returned "username" extra
        // replaces whatever the name field held.
        if (resultCode==RESULT_OK && requestCode==1){
            String username = data.getStringExtra("username");
            edit_username.setText(username);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }
}
