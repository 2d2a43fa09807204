/*
 * init() wires the back and submit buttons; submit runs Post(), which validates the text, picks a
 * user id, shows the progress HUD and hands the request an answer() callback that closes the HUD
 * and, on a code 0 reply, toasts and finishes this screen.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.util.UIUtils;

/**
 * 意见反馈：提交反馈内容，用户为已登录账户，未登录时用设备号。
 */
public class FeedBackActivity extends NewBaseActivity {

    private EditText edit_content;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        edit_content = (EditText) findViewById(R.id.edit_content);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(FeedBackActivity.this);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Post();
            }
        });
    }

    private void Post() {
        String content = edit_content.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty and nothing is sent.
        if (content.equals("")) {
            ToastUtils.show(this, "请输入反馈内容");
            return;
        }
        String userid = UIUtils.getDeviceId(ctx);
        // The stored account wins over the device id whenever at least one Account row exists; the
        // table is queried twice, once to test and once to read row 0.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            userid = DatabaseManager.getInstance().getQueryAll(Account.class).get(0).getUserid();
        }
        showProgressHUD("正在提交，请稍等……");
        new ApiService().feedback(content, userid, answer("反馈成功", true));
    }
}
