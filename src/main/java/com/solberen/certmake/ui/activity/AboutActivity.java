/*
 * Shows the about screen from its layout with the primary status bar color, and wires the bound
 * back button to close the screen through AppManager.
 */
package com.solberen.certmake.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;

public class AboutActivity extends NewBaseActivity {

    @Bind(R.id.btn_back)
    Button btn_back;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes AppManager the class rather than this instance, so the lookup is by
                // activity type.
                AppManager.getAppManager().finishActivity(AboutActivity.class);
            }
        });
    }
}
