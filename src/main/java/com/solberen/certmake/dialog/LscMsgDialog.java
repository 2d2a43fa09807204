/*
 * Shows a message dialog with a title, HTML content, an OK button, an optional cancel button and a
 * progress bar. Constructors only store settings; onCreate runs when the dialog is first shown,
 * inflates the layout and applies them. Both buttons dismiss by default, and setOnClickListener
 * swaps the OK action. The progress methods use views found in onCreate, so the dialog must have
 * been shown first.
 */
package com.solberen.certmake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solberen.certmake.R;

public class LscMsgDialog extends Dialog {
    private String title = "";
    private String content = "";
    private String btname = "确定";
    public Button cancle;
    public Button ok;
    private ProgressBar progress;
    private boolean showCancle = false;
    private boolean showProgress = false;
    int type = 0;


    public LscMsgDialog(Context context, int theme) {
        super(context, theme);
    }

    public LscMsgDialog(Context context, int theme, String title, String content, int type) {
        super(context, theme);
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public LscMsgDialog(Context context, String btname, int theme, String title, String content, int type) {
        super(context, theme);
        this.title = title;
        this.content = content;
        this.btname = btname;
        this.type = type;
    }

    public LscMsgDialog(Context context, String btname, int theme, String title, String content, boolean showCancle, boolean showProgress, int type) {
        super(context, theme);
        this.title = title;
        this.content = content;
        this.btname = btname;
        this.showCancle = showCancle;
        this.showProgress = showProgress;
        this.type = type;
    }

    public LscMsgDialog(Context context, int theme, String title, String content, boolean showCancle, int type) {
        super(context, theme);
        this.title = title;
        this.content = content;
        this.showCancle = showCancle;
        this.type = type;
    }


    private TextView msg_title, msg_content;
    LinearLayout ll_btns;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_msg);

        msg_title = (TextView) this.findViewById(R.id.msg_title);
        msg_content = (TextView) this.findViewById(R.id.msg_content);
        // Title and content are written only when both are non-empty; otherwise the layout's own
        // texts stay, e.g. an empty title with content "Hi" sets neither.
        if (!(TextUtils.isEmpty(content) || TextUtils.isEmpty(title))) {
            msg_title.setText(title);
            // Content is parsed as HTML, so tags such as <b> render as styling.
            msg_content.setText(Html.fromHtml(this.content));
        }

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Full screen width, with height fitted to the content.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        ok = (Button) this.findViewById(R.id.ok);
        cancle = (Button) this.findViewById(R.id.cancle);
        progress = (ProgressBar) this.findViewById(R.id.progress);
        ok.setText(btname);
        // Cancel is only made visible here; when showCancle is false its visibility comes from the
        // layout.
        if (showCancle) {
            cancle.setVisibility(View.VISIBLE);
        }
        // The OK listener is attached once, here, so setOnClickListener must be called before the
        // dialog is first shown; a later call changes the field but not the button.
        ok.setOnClickListener(onClickListener);
        cancle.setOnClickListener(cancelClickListener);
        ll_btns = (LinearLayout) this.findViewById(R.id.ll_btns);
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    public void setProgress(int progress1) {
        progress.setProgress(progress1);
    }

    /**
     * Switches to progress mode by hiding the button row and both buttons and showing the bar.
     * setMax and setProgress then drive the bar, e.g. setMax(100) then setProgress(40) fills 40
     * percent.
     */
    public void setProShow() {
        ll_btns.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        ok.setVisibility(View.INVISIBLE);
        cancle.setVisibility(View.INVISIBLE);
    }

    public void setMax(int max) {
        progress.setMax(max);
    }

}
