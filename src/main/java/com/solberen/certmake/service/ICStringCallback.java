/*
 * StringCallback base that checks connectivity before each request and turns failures into a short
 * toast. onBefore builds a dialog with settings and cancel buttons when NetWorkUtils reports no
 * connection. onError passes the exception to handleError, which maps parts of its message to a
 * user-facing text, toasts it and returns it. Subclasses override onResponse to receive the reply
 * body.
 */
package com.solberen.certmake.service;

import android.content.Context;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solberen.certmake.R;
import com.solberen.certmake.dialog.CustomDialog;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.NetWorkUtils;
import com.solberen.certmake.util.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 带网络检测与错误提示的StringCallback
 *
 */
public class ICStringCallback extends StringCallback {
    /**
     * Kept for the callback's lifetime and used for the connectivity check, the dialog, the toasts
     * and the progress HUD.
     */
    private Context context;
    private static final long SESSIONBACKTIME = 30 * 60L;
    private KProgressHUD kProgressHUD;

    public ICStringCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        if (!NetWorkUtils.isConnected(context)) {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(context.getString(R.string.Hint));
            dialog.setContent("您当前的网络无法连接，检查网络设置是否打开?");
            // The settings button closes the dialog before NetWorkUtils opens the network
            // settings.
            dialog.setOkButton("设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    NetWorkUtils.openSetting(context);

                }
            });
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
    }

    @Override
    public void onResponse(String response, int id) {

    }


    @Override
    public void onError(Call call, Exception e, int id) {
        handleError(e);
    }

    public String handleError(Exception e) {
        try {
            String message = e.getMessage();
            String errMessage = "服务器连接异常";
            // A null message skips logging and the matching below and shows the generic text.
            if (message == null) {
                ToastUtils.show(context, errMessage);
                return errMessage;
            }
            LogUtils.e(message);
            // The checks run in order and the first match wins, e.g. a message containing both
            // "404" and "time" yields the 404 text.
            if (message.contains("No address associated with hostname")) {
                errMessage = "网络无法连接，请确认网络是否打开";
            } else if (message.contains("404")) {
                errMessage = "接口内部错误，错误码：404";
            } else if (message.contains("500")) {
                errMessage = "接口内部错误，错误码：500";
            } else if (message.contains("504")) {
                errMessage = "网关连接超时";
            } else if (message.contains("403")) {
                errMessage = "服务器403禁止连接";

            }else if (message.contains("time")) {
                errMessage = "服务器连接超时";
            }
            ToastUtils.show(context, errMessage);
            return errMessage;
        } catch (Exception ex) {
            ToastUtils.show(context, "未知错误");
            return "未知错误";
        }
    }

    public void onLoginAgainSuccess() {

    }


    private void showProgressHUD(String message) {
        // One HUD is created lazily per callback and reused on later calls.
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

    private void closeProgressHUD() {
        // Does nothing if the HUD was never created or is already hidden.
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

}
