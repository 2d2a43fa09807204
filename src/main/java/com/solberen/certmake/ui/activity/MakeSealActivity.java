/*
 * Lets the user design a seal image on a live SealView preview and save it as a PNG. init attaches
 * listeners so that each seek bar, both text inputs, each checkbox and the radio group push their
 * value into seal_view and then call invalidate to redraw it. init also restores the two font
 * paths kept in SharedPreferences under firstfontPath and secondPath. onClick handles going back,
 * showing and hiding the panels, choosing fonts either through a file picker or from a font entry
 * with an optional download, and saving. Every font route ends with the same three updates: the
 * path is shown in its EditText, set on seal_view and stored in preferences, and onActivityResult
 * completes the file-picker route.
 */
package com.solberen.certmake.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.dialog.LscMsgDialog;
import com.solberen.certmake.dialog.SelectDialog;
import com.solberen.certmake.entity.Style1Entity;
import com.solberen.certmake.service.BaseService;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.util.DataManager;
import com.solberen.certmake.util.ImageUtil;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.SharedPreferencesUtils;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.view.SealView;
import com.xw.repo.BubbleSeekBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 印章制作
 */
public class MakeSealActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Filled by MakeSealActivity$$ViewBinder.bind and cleared by its unbind, so these fields must
     * not be private and are usable only between those two calls.
     */
    @Bind(R.id.btn_back)
    Button btn_back;
    /**
     * Ring controls: outer and inner oval width, the gap between the ovals, and the star size
     * factor. Each listener in init forwards its value to seal_view.
     */
    @Bind(R.id.bsb_outOval)
    BubbleSeekBar bsb_outOval;
    @Bind(R.id.bsb_inOval)
    BubbleSeekBar bsb_inOval;
    @Bind(R.id.bsb_inOutOval_margin)
    BubbleSeekBar bsb_inOutOval_margin;
    @Bind(R.id.bsb_star)
    BubbleSeekBar bsb_star;
    /**
     * The two text inputs. Their whole content is copied into seal_view after every edit.
     */
    @Bind(R.id.et_firstText)
    EditText et_firstText;
    @Bind(R.id.et_secondText)
    EditText et_secondText;
    /**
     * The preview that all controls write into, and the view that save_bt renders to a bitmap.
     */
    @Bind(R.id.seal_view)
    SealView seal_view;

    /**
     * The panel that btn_firstText shows or hides, followed by the settings for the first text:
     * size, padding, bold, margin factor, and the font path field with its picker button.
     */
    @Bind(R.id.ll_firsttext_layout)
    LinearLayout ll_firsttext_layout;
    @Bind(R.id.btn_firstText)
    ImageButton btn_firstText;
    @Bind(R.id.bsb_text_size)
    BubbleSeekBar bsb_text_size;
    @Bind(R.id.bsb_text_between)
    BubbleSeekBar bsb_text_between;
    /**
     * Although it is declared among the first-text fields, init wires this bar to the second
     * text's padding.
     */
    @Bind(R.id.bsb_text_between1)
    BubbleSeekBar bsb_text_between1;
    @Bind(R.id.cb_bold)
    CheckBox cb_bold;
    @Bind(R.id.bsb_text_margin)
    BubbleSeekBar bsb_text_margin;
    @Bind(R.id.et_getFont)
    EditText et_getFont;
    @Bind(R.id.btn_getFont)
    ImageButton btn_getFont;

    /**
     * The second text's panel toggle, the panel itself, its font picker button and path field, and
     * its size.
     */
    @Bind(R.id.btn_secondText)
    ImageButton btn_secondText;
    @Bind(R.id.ll_secondtext_layout)
    LinearLayout ll_secondtext_layout;
    @Bind(R.id.btn_getFont1)
    ImageButton btn_getFont1;
    @Bind(R.id.et_getFont1)
    EditText et_getFont1;
    @Bind(R.id.bsb_text_size1)
    BubbleSeekBar bsb_text_size1;

    /**
     * Chooses how the second text is laid out. init maps the arc option to 1 and the line option
     * to 0.
     */
    @Bind(R.id.rg_text_align)
    RadioGroup rg_text_align;
    /**
     * Bold, underline and strike-through flags, and the margin factor, for the second text only.
     */
    @Bind(R.id.cb_bold1)
    CheckBox cb_bold1;
    @Bind(R.id.cb_underline)
    CheckBox cb_underline;
    @Bind(R.id.cb_deleteline)
    CheckBox cb_deleteline;
    @Bind(R.id.bsb_text_margin1)
    BubbleSeekBar bsb_text_margin1;

    /**
     * Renders seal_view to a PNG file and registers it with the gallery.
     */
    @Bind(R.id.save_bt)
    Button save_bt;

    /**
     * Hooks that NewBaseActivity calls for the status bar color and the layout to inflate.
     */
    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_makeseal;
    }

    /**
     * Dereferences every bound field straight away, so it needs the binder to have run first.
     * Listeners all follow one pattern: set the value, then invalidate. The stored fonts are
     * restored by calling the SealView setters directly, so the restore does not depend on any
     * listener.
     */
    @Override
    protected void init() {
        btn_back.setOnClickListener(this);

        // Only onProgressChanged acts, so the preview updates continuously while the bar is
        // dragged. The release and final callbacks are empty. fromUser is ignored, so a change
        // made in code also reaches seal_view.
        bsb_outOval.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setBigOvalWidth(progress);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        bsb_inOval.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setSmallOvalWidth(progress);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        bsb_inOutOval_margin.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setBigSmallMargin(progress);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        // The star size is passed as a multiple, so the fractional progressFloat is used instead
        // of the rounded int that the width bars pass.
        bsb_star.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setStarWidthMultiple(progressFloat);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        // afterTextChanged reads the whole field again instead of using the changed range. Each
        // keystroke therefore resends the complete string, and an emptied field sends an empty
        // string.
        et_firstText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                seal_view.setTextFirst(et_firstText.getText().toString());
                seal_view.invalidate();
            }
        });

        et_secondText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                seal_view.setTextSecond(et_secondText.getText().toString());
                seal_view.invalidate();
            }
        });

        // Padding for the first text, passed as the integer progress.
        bsb_text_between.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setTextPadding(progress);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        bsb_text_between1.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setSencondTextPadding(progress);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        btn_firstText.setOnClickListener(this);

        bsb_text_size.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setFirstTextSize(progress);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        // The checked state is passed straight through, so unchecking turns bold off again.
        cb_bold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                seal_view.setShowFirstBold(isChecked);
                seal_view.invalidate();
            }
        });
        // The margin is a multiple, so the fractional value is kept, as it is for the star size.
        bsb_text_margin.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setFirstTextMarginMultiple(progressFloat);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        // Restores the first font. The default empty string means no path was stored. A stored
        // path whose file no longer exists is reset to empty, so later starts skip it instead of
        // checking it again.
        String firstfontPath = (String) SharedPreferencesUtils.getParam(this, "firstfontPath", "");
        if (firstfontPath != null && !firstfontPath.equals("")) {
            File fontFile = new File(firstfontPath);
            if (fontFile.exists()) {
                et_getFont.setText(firstfontPath);
                seal_view.setFirstTextPath(firstfontPath);
                seal_view.invalidate();
            } else {
                SharedPreferencesUtils.setParam(this, "firstfontPath", "");
            }
        }

        btn_secondText.setOnClickListener(this);

        // The same restore for the second font, under the key secondPath.
        String secondPath = (String) SharedPreferencesUtils.getParam(this, "secondPath", "");
        if (secondPath != null && !secondPath.equals("")) {
            File fontFile = new File(secondPath);
            if (fontFile.exists()) {
                et_getFont1.setText(secondPath);
                seal_view.setSecondTextPath(secondPath);
                seal_view.invalidate();
            } else {
                SharedPreferencesUtils.setParam(this, "secondPath", "");
            }
        }

        bsb_text_size1.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setSecondTextSize(progress);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        // The arc option maps to 1 and the line option to 0. Any other id, such as -1 when the
        // group is cleared, leaves the alignment unchanged but still redraws.
        rg_text_align.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_text_align_arc:
                        seal_view.setSecondTextAlign(1);
                        break;
                    case R.id.rb_text_align_line:
                        seal_view.setSecondTextAlign(0);
                        break;
                }
                seal_view.invalidate();
            }
        });

        cb_bold1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                seal_view.setShowSecondBold(isChecked);
                seal_view.invalidate();
            }
        });

        cb_underline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                seal_view.setShowSecondUnderline(isChecked);
                seal_view.invalidate();
            }
        });

        cb_deleteline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                seal_view.setShowSecondDeleteline(isChecked);
                seal_view.invalidate();
            }
        });

        bsb_text_margin1.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                seal_view.setSecondTextMarginMultiple(progressFloat);
                seal_view.invalidate();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        // The two font path EditTexts also receive clicks. Tapping one takes the font-entry branch
        // in onClick, while the image buttons open the file picker.
        btn_getFont1.setOnClickListener(this);
        btn_getFont.setOnClickListener(this);
        save_bt.setOnClickListener(this);

        et_getFont.setOnClickListener(this);
        et_getFont1.setOnClickListener(this);

    }

    /**
     * Dispatches on the clicked view's id. Ids without a case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: {
                // Finishes this activity through the app-wide AppManager instead of calling finish
                // directly.
                AppManager.getAppManager().finishActivity(MakeSealActivity.class);
                break;
            }
            // Opens a chooser for any openable file type. Request code 1 is handled as the second
            // font and 2 as the first in onActivityResult, so each code must stay paired with its
            // button.
            case R.id.btn_getFont1: {
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("*/*");
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                this.startActivityForResult(intent1, 1);
                break;
            }
            case R.id.btn_getFont: {
                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                intent2.setType("*/*");
                intent2.addCategory(Intent.CATEGORY_OPENABLE);
                this.startActivityForResult(intent2, 2);
                break;
            }
            case R.id.et_getFont: {
                // Font selection by entry: the OK listener receives a Style1Entity, and its getSid
                // value forms the file name sid.ttf.
                final SelectDialog dialog = new SelectDialog(this, R.style.CustomDialog);
                dialog.setTitle(getString(R.string.Hint));
                dialog.setOkButton(getString(R.string.yes), new SelectDialog.OnOkClickListener() {
                    @Override
                    public void setOnOkClick(final Style1Entity style1Entity) {
                        dialog.dismiss();
                        // Looks first under the external storage directory, in cert/font, for
                        // sid.ttf. If that file is found, it is used immediately with no network
                        // request.
                        final String ftpath = Environment.getExternalStorageDirectory() + "/cert/font/" + style1Entity.getSid() + ".ttf";
                        File ftFile = new File(ftpath);
                        if (ftFile.exists()) {
                            et_getFont.setText(ftpath);
                            seal_view.setFirstTextPath(ftpath);
                            seal_view.invalidate();
                            // Storing the path here is what lets init restore this font the next
                            // time the activity starts.
                            SharedPreferencesUtils.setParam(ctx,"firstfontPath",ftpath);
                        } else {
                            // Otherwise the user is asked before a download. The listener set
                            // below starts the download from this dialog.
                            final LscMsgDialog dialog2 = new LscMsgDialog(ctx, "下载字体", R.style.CustomDialog, "提示", "您确定要下载该字体吗？", true, false, 0);
                            dialog2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Switches the dialog to its progress display before the
                                    // request is made.
                                    dialog2.setProShow();
                                    try {
                                        String path = DataManager.SDPATH + "font/";
                                        try {
                                            // Any exception from creating the folder is swallowed,
                                            // and the download is attempted anyway.
                                            DataManager.createSDDir(path);
                                        } catch (Exception e) {

                                        }

                                        LogUtils.e("file:" + BaseService.url + "/font/" + style1Entity.getSid() + ".ttf");
                                        // Requests BaseService.url followed by /font/sid.ttf and
                                        // writes the body as sid.ttf into the DataManager.SDPATH
                                        // font folder. The callbacks below report progress,
                                        // failure or the saved file.
                                        OkHttpUtils.post().url(BaseService.url + "/font/" + style1Entity.getSid() + ".ttf").build().execute(new FileCallBack(path, style1Entity.getSid() + ".ttf") {
                                            @Override
                                            public void inProgress(float progress, long total, int id) {
                                                // progress is scaled by 100 and truncated toward
                                                // zero by the int cast, so 0.456 becomes 45.
                                                dialog2.setProgress((int) (progress * 100));
                                            }

                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                // On failure the dialog closes and a toast is shown.
                                                // Nothing is stored, so the previous font stays in
                                                // use.
                                                dialog2.dismiss();
                                                ToastUtils.show(ctx, "字体下载失败");
                                            }

                                            @Override
                                            public void onResponse(File response, int id) {
                                                // Uses the saved file's own path rather than ftpath,
                                                // because the download folder comes from
                                                // DataManager.SDPATH and not from the path checked
                                                // above.
                                                String downPath = response.getPath();

                                                dialog2.dismiss();
                                                et_getFont.setText(downPath);
                                                seal_view.setFirstTextPath(downPath);
                                                seal_view.invalidate();
                                                SharedPreferencesUtils.setParam(ctx,"firstfontPath",downPath);
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Exceptions from starting the request are only printed,
                                        // and the progress dialog stays open.
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog2.show();
                        }
                    }
                });
                // Cancelling only closes the dialog and changes no font state.
                dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            }
            // The same flow as et_getFont, but it applies to the second text and stores the result
            // under secondPath. Keep both branches in step when changing either one.
            case R.id.et_getFont1: {
                final SelectDialog dialog = new SelectDialog(this, R.style.CustomDialog);
                dialog.setTitle(getString(R.string.Hint));
                dialog.setOkButton(getString(R.string.yes), new SelectDialog.OnOkClickListener() {
                    @Override
                    public void setOnOkClick(final Style1Entity style1Entity) {
                        dialog.dismiss();
                        final String ftpath = Environment.getExternalStorageDirectory() + "/cert/font/" + style1Entity.getSid() + ".ttf";
                        File ftFile = new File(ftpath);
                        if (ftFile.exists()) {
                            et_getFont1.setText(ftpath);
                            seal_view.setSecondTextPath(ftpath);
                            seal_view.invalidate();
                            SharedPreferencesUtils.setParam(ctx,"secondPath",ftpath);
                        } else {
                            final LscMsgDialog dialog2 = new LscMsgDialog(ctx, "下载字体", R.style.CustomDialog, "提示", "您确定要下载该字体吗？", true, false, 0);
                            dialog2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog2.setProShow();
                                    try {
                                        String path = DataManager.SDPATH + "font/";
                                        try {
                                            DataManager.createSDDir(path);
                                        } catch (Exception e) {

                                        }
                                        OkHttpUtils.post().url(BaseService.url + "/font/" + style1Entity.getSid() + ".ttf").build().execute(new FileCallBack(path, style1Entity.getSid() + ".ttf") {
                                            @Override
                                            public void inProgress(float progress, long total, int id) {
                                                dialog2.setProgress((int) (progress * 100));
                                            }

                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                dialog2.dismiss();
                                                ToastUtils.show(ctx, "字体下载失败");
                                            }

                                            @Override
                                            public void onResponse(File response, int id) {
                                                String downPath = response.getPath();

                                                dialog2.dismiss();
                                                et_getFont1.setText(downPath);
                                                seal_view.setSecondTextPath(downPath);
                                                seal_view.invalidate();
                                                SharedPreferencesUtils.setParam(ctx,"secondPath",downPath);
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog2.show();
                        }
                    }
                });
                dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            }
            case R.id.btn_firstText: {
                // Toggles the first-text panel. VISIBLE becomes GONE, and any other state,
                // including INVISIBLE, becomes VISIBLE.
                if (ll_firsttext_layout.getVisibility() == View.VISIBLE) {
                    ll_firsttext_layout.setVisibility(View.GONE);
                } else {
                    ll_firsttext_layout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.btn_secondText: {
                // The same toggle for the second-text panel.
                if (ll_secondtext_layout.getVisibility() == View.VISIBLE) {
                    ll_secondtext_layout.setVisibility(View.GONE);
                } else {
                    ll_secondtext_layout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.save_bt: {
                try {
                    // The file name is the current time in milliseconds plus .png, for example
                    // 1234567890123.png.
                    String imagePath = System.currentTimeMillis() + ".png";
                    // ImageUtil turns the bare name into a full path for the write. galleryAddPic
                    // then receives the bare name again, not savepath.
                    String savepath = ImageUtil.getSDImagePath(imagePath);
                    Bitmap bitmap = seal_view.createViewBitmap();
                    ImageUtil.saveBitmapToSdcard(savepath, bitmap);
                    ImageUtil.galleryAddPic(this, imagePath);
                    ToastUtils.show(ctx, "保存成功");
                } catch (Exception e) {
                    ToastUtils.show(ctx, "保存失败");
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are handled only when the picker returns RESULT_OK. Cancelling leaves the
        // current fonts unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                String path = "";
                // Above KitKat the Uri is resolved with getPath, otherwise with
                // getRealPathFromURI. The path is stored without an existence check, and init
                // clears it on a later start if the file is missing.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    path = getPath(this, uri);
                } else {
                    path = getRealPathFromURI(uri);
                }
                SharedPreferencesUtils.setParam(this, "secondPath", path);
                et_getFont1.setText(path);
                seal_view.setSecondTextPath(path);
                seal_view.invalidate();
            }
            // Request code 2 comes from btn_getFont, so this result sets the first text's font and
            // its key firstfontPath.
            if (requestCode == 2) {
                Uri uri = data.getData();
                String path = "";
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    path = getPath(this, uri);
                } else {
                    path = getRealPathFromURI(uri);
                }
                SharedPreferencesUtils.setParam(this, "firstfontPath", path);
                et_getFont.setText(path);
                seal_view.setFirstTextPath(path);
                seal_view.invalidate();
            }
        }
    }
}
