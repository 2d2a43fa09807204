/*
 * Builds a custom AlertDialog that shows a picture with a title and three buttons: cancel, share
 * and delete. Each constructor opens the dialog at once and then fills it from its layout, so
 * callers only configure it afterwards through the setters. Every button setter takes optional
 * text and an optional listener, and with no listener the button just cancels the dialog.
 */
package com.solberen.certmake.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberen.certmake.R;

public class ChooseDialog extends AlertDialog {

    private Button cancelButton, button_share, button_del;

    private TextView titleTextView;
    private ImageView content;


    public ChooseDialog(Context context) {
        super(context);
        // show() comes before setContentView, so the dialog is already on screen when construction
        // ends; the view lookups below depend on setContentView having run.
        this.show();
        setContentView(R.layout.util_cutom_choose_dialog);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        button_share = (Button) findViewById(R.id.button_share);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        content = (ImageView) findViewById(R.id.dialog_content);
        button_del = (Button) findViewById(R.id.button_del);
    }

    /**
     * Same steps as above, using the given theme.
     */
    public ChooseDialog(Context context, int theme) {
        super(context, theme);
        this.show();
        setContentView(R.layout.util_cutom_choose_dialog);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        button_share = (Button) findViewById(R.id.button_share);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        content = (ImageView) findViewById(R.id.dialog_content);
        button_del = (Button) findViewById(R.id.button_del);
    }

    public void setCancelButton(View.OnClickListener listener) {
        // A null text keeps the label from the layout.
        setCancelButton(null, listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        if (text != null) {
            cancelButton.setText(text);
        }
        // Passing null replaces any earlier listener with one that only cancels the dialog.
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    cancel();
                }
            });
        }
    }

    /**
     * 是否显示取消
     */
    public void setCancelButtonVisibility(boolean visible) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        if (!visible) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 内容为图片
     */
    public void setContent(Bitmap bitmap) {
        // The picture replaces whatever the image view showed before.
        content.setImageBitmap(bitmap);
    }

    public void setShareButton(View.OnClickListener listener) {
        setShareButton(null, listener);
    }

    public void setShareButton(String text, View.OnClickListener listener) {
        if (text != null) {
            button_share.setText(text);
        }
        if (listener != null) {
            button_share.setOnClickListener(listener);
        } else {
            button_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    cancel();
                }
            });
        }
    }

    public void setDelButton(View.OnClickListener listener) {
        setDelButton(null, listener);
    }

    public void setDelButton(String text, View.OnClickListener listener) {
        if (text != null) {
            button_del.setText(text);
        }
        if (listener != null) {
            button_del.setOnClickListener(listener);
        } else {
            button_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    cancel();
                }
            });
        }
    }

    public void setTitle(String title) {
        // Makes the title view visible before setting the text, so a hidden state from the layout
        // is undone once a title is set.
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }
}
