/*
 * A single onClick dispatches the three buttons by view id. Getting a code and resetting are
 * separate requests: sendCode() needs only the email and leaves the screen open, while Post()
 * sends the email again with the code and new password and closes the screen once the server
 * answers code 0.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.util.ToastUtils;

/**
 * 找回密码：向密保邮箱发验证码，凭验证码设置新密码，成功后关闭。
 */
public class ForgetPwdActivity extends NewBaseActivity implements View.OnClickListener {

    private EditText edit_email, edit_code, edit_pwd, edit_pwdsure;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_forgetpwd;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_pwdsure = (EditText) findViewById(R.id.edit_pwdsure);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_getcode).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A switch needs constant case labels, so this relies on the R.id fields being
        // compile-time constants; ids other than the three fall through untouched.
        switch (view.getId()) {
            case R.id.btn_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.btn_getcode:
                sendCode();
                break;
            case R.id.btn_submit:
                Post();
                break;
        }
    }

    private void sendCode() {
        String email = edit_email.getText().toString().trim();
        if (email.equals("")) {
            ToastUtils.show(this, "请输入密保邮箱");
            return;
        }
        showProgressHUD("正在发送验证码，请稍等……");
        // close is false so the user stays here to type the code from the email.
        new ApiService().sendSmsCode(email, answer("验证码已发送，请查收邮件", false));
    }

    /**
     * Checks stop at the first failure: email, code, password, confirmation (as RegActivity).
     */
    private void Post() {
        String email = edit_email.getText().toString().trim();
        if (email.equals("")) {
            ToastUtils.show(this, "请输入密保邮箱");
            return;
        }
        String code = edit_code.getText().toString().trim();
        if (code.equals("")) {
            ToastUtils.show(this, "请输入验证码");
            return;
        }
        String pwd = edit_pwd.getText().toString().trim();
        if (pwd.equals("")) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        // Both entries are trimmed before comparing, so "abc" and "abc " match; the trimmed pwd is
        // what gets sent.
        if (!pwd.equals(edit_pwdsure.getText().toString().trim())) {
            ToastUtils.show(this, "两次密码输入不一致");
            return;
        }
        showProgressHUD("正在提交，请稍等……");
        // On success answer() toasts and finishes this screen; on a non-zero code the server's
        // data text is toasted and the fields keep their input.
        new ApiService().ResetPwd(email, code, pwd, answer("密码修改成功", true));
    }
}
