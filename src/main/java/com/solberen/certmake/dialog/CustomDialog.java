/*
 * Builds a custom AlertDialog with a title, a text message and OK and cancel buttons. Construction
 * shows the dialog and binds its views, after which the setters fill in text and click handling. A
 * button given no listener simply cancels the dialog.
 */
package com.solberen.certmake.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solberen.certmake.R;

public class CustomDialog extends AlertDialog {

    private Button cancelButton, okButton;

    private TextView titleTextView;
    private TextView content;


    public CustomDialog(Context context) {
        super(context);
        // Shown before setContentView so the layout replaces the dialog's content right away; the
        // view lookups rely on that order.
        this.show();
        setContentView(R.layout.util_custom_dialog);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        okButton = (Button) findViewById(R.id.button_ok);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        content = (TextView) findViewById(R.id.dialog_content);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.show();
        setContentView(R.layout.util_custom_dialog);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        okButton = (Button) findViewById(R.id.button_ok);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        content = (TextView) findViewById(R.id.dialog_content);
    }

    public void setCancelButton(View.OnClickListener listener) {
        setCancelButton(null, listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        if (text != null) {
            cancelButton.setText(text);
        }
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        } else {
            // Passing null swaps any earlier listener for one that only cancels.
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
        if (!visible) {
            // GONE removes the button from the layout entirely rather than leaving a blank gap.
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }


    public void setContent(CharSequence contentText) {
        // Takes a CharSequence, so styled text keeps its spans.
        content.setText(contentText);
    }

    public void setOkButton(View.OnClickListener listener) {
        setOkButton(null, listener);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        if (text != null) {
            okButton.setText(text);
        }
        if (listener != null) {
            okButton.setOnClickListener(listener);
        } else {
            // With no listener OK behaves like cancel, closing without any other action.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    cancel();
                }
            });
        }
    }

    public void setTitle(String title) {
        // Forces the title visible so that a title, once set, is seen.
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }
}
