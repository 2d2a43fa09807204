package com.solberen.certmake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solberen.certmake.R;

/**
 * A small spinner dialog with one line of text, shown while a seal is being designed.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.custom_progress_dialog);
        return dialog;
    }

    public void setMessage(String message) {
        TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        msg.setText(message);
    }
}
