package com.solberen.certmake.util;

import android.content.Context;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solberen.certmake.R;
import com.solberen.certmake.dialog.CustomDialog;

/**
 * The progress HUD for tasks without a screen of their own, and the yes/no CustomDialogs: OK
 * closes the dialog and runs the caller's listener, cancel only closes it.
 */
public class DialogUtils {
    private Context context;
    private KProgressHUD kProgressHUD;

    public DialogUtils(Context context) {
        this.context = context;
    }

    public void showProgressHUD(String message) {
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(context);
        }
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(message)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public void closeProgressHUD() {
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    public static void ShowDialog(Context context, String content, View.OnClickListener listener) {
        ShowDialog(context, true, content, listener);
    }

    /**
     * showCancel: whether the cancel button shows beside OK.
     */
    public static void ShowDialog(Context context, boolean showCancel, String content, final View.OnClickListener listener) {
        final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
        dialog.setTitle(context.getString(R.string.Hint));
        dialog.setContent(content);
        dialog.setCancelButtonVisibility(showCancel);
        dialog.setOkButton(context.getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.setCancelButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the user to log in; OK runs the listener (which opens the login screen).
     */
    public static void NoLoginDialog(Context context, View.OnClickListener listener) {
        ShowDialog(context, true, "您还未登录，是否现在登录？", listener);
    }
}
