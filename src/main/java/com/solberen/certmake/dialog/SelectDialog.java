/*
 * Shows a font picker: an AlertDialog listing DataManager.getFontList() through a SelectAdapter,
 * with a title and OK and cancel buttons. Construction shows the dialog and binds the list, so
 * callers then set up the buttons. OK passes the chosen entry to an OnOkClickListener, or shows a
 * toast and stays open while nothing is chosen.
 */
package com.solberen.certmake.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solberen.certmake.R;
import com.solberen.certmake.adapter.SelectAdapter;
import com.solberen.certmake.entity.Style1Entity;
import com.solberen.certmake.util.DataManager;
import com.solberen.certmake.util.ToastUtils;

public class SelectDialog extends AlertDialog {

    private Button cancelButton, okButton;
    private Context ctx;
    private SelectAdapter adapter;

    private TextView titleTextView;
    private ListView listView;


    public SelectDialog(Context context) {
        super(context);
        // Shown before setContentView, so the layout and list are in place and visible once
        // construction ends.
        this.show();
        this.ctx = context;
        setContentView(R.layout.util_custom_select_dialog);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        okButton = (Button) findViewById(R.id.button_ok);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        listView = (ListView) findViewById(R.id.lv_select);
        // The adapter belongs to this dialog and holds the selection that the OK button reads.
        adapter = new SelectAdapter(ctx, DataManager.getFontList());
        listView.setAdapter(adapter);
    }

    public SelectDialog(Context context, int theme) {
        super(context, theme);
        this.show();
        this.ctx = context;
        setContentView(R.layout.util_custom_select_dialog);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        okButton = (Button) findViewById(R.id.button_ok);
        titleTextView = (TextView) findViewById(R.id.dialog_title);
        listView = (ListView) findViewById(R.id.lv_select);
        adapter = new SelectAdapter(ctx, DataManager.getFontList());
        listView.setAdapter(adapter);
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
            // A null listener installs a plain cancel as the handler.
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
            // GONE collapses the space the button took.
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    public void setOkButton(final OnOkClickListener listener) {
        setOkButton(null, listener);
    }

    public void setOkButton(String text, final OnOkClickListener listener) {
        if (text != null) {
            okButton.setText(text);
        }
        if (listener != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Nothing chosen: show a toast and keep the dialog open.
                    if (adapter.getSel().size() <= 0) {
                        ToastUtils.show(ctx, "请选择字体");
                        return;
                    }
                    // Hands over only the first selected entry; the dialog is not closed here, so
                    // the listener must dismiss it if that is wanted.
                    listener.setOnOkClick(adapter.getSel().get(0));
                }
            });
        } else {
            // Without a listener OK does not check the selection and just cancels.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    cancel();
                }
            });
        }
    }

    public void setTitle(String title) {
        // Made visible first so the title appears whatever its visibility in the layout.
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    public interface OnOkClickListener {
        void setOnOkClick(Style1Entity entity);
    }
}
