/*
 * Shows the main screen where the user enters 2 to 4 characters and picks a style from the spinner
 * and a radio option, then asks ApiService for a generated image and can view, save or share it.
 * The URL from a successful request is kept in yizhang, and both saving and sharing require it.
 * Saving also needs a stored Account; without one, the login screen is opened for result and
 * onActivityResult reloads the account. On API 23 and later, save and share first request write
 * permission, and the type field records which of the two isPermissionGranted should resume.
 */
package com.solberen.certmake.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberen.certmake.R;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.dialog.CustomProgressDialog;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.task.SaveImageTask;
import com.solberen.certmake.ui.activity.AdvanceActivity;
import com.solberen.certmake.ui.activity.LocalBrowse;
import com.solberen.certmake.ui.activity.LoginActivity;
import com.solberen.certmake.ui.activity.base.BaseFragment;
import com.solberen.certmake.util.DataManager;
import com.solberen.certmake.util.DialogUtils;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ScreenUtils;
import com.solberen.certmake.util.ToastUtils;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    /**
     * Loaded once per class. constant supplies the spinner labels, and value is indexed with the
     * same spinner position, so both arrays must keep matching order and length.
     */
    private static String[] constant = DataManager.getTypes();
    private static String[] value = DataManager.getVals();
    @Bind(R.id.button)
    Button button;
    @Bind(R.id.btn_about)
    Button btn_about;
    @Bind(R.id.local_bt)
    Button local_bt;
    @Bind(R.id.save_bt)
    Button save_bt;
    @Bind(R.id.imageView)
    ImageView imageView;
    @Bind(R.id.inputText)
    EditText inputText;
    @Bind(R.id.spinner)
    Spinner spinner;
    @Bind(R.id.yinRadio)
    RadioButton yinRadio;
    @Bind(R.id.iv_share)
    ImageView iv_share;

    /**
     * URL of the last image returned by the server. It is null until a request succeeds, and
     * saveSeal and shareSeal refuse to run while it is null or empty.
     */
    private String yizhang;
    private CustomProgressDialog dialog;
    private ArrayAdapter<String> adapter;
    Bitmap bitmap;
    /**
     * First Account row from the database, or null when there is none. A null value makes the save
     * button show the login dialog instead of saving.
     */
    Account account;

    /**
     * The arguments bundle is empty; it only gives the fragment a non-null getArguments().
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_activity, container, false);
        ButterKnife.bind(this, view);
        // The query runs twice, once for the size check and once to fetch the row; only the first
        // row is used.
        if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
            account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        }
        // Closed rows use the app's own simple_spinner_item layout, while drop-down rows use the
        // platform layout set on the next line.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, constant);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String Yin = "0";
                if (yinRadio.isChecked()) {
                    Yin = "0";
                } else {
                    Yin = "1";
                }
                String text = inputText.getText().toString();
                // Accepts 2 to 4 characters. Every character must also pass hasNonChinese's
                // per-character pattern check.
                if (text.length() < 2 || text.length() > 4) {
                    ShowDilaog(R.string.EnterErr1);
                    return;
                }
                if (hasNonChinese(text)) {
                    ShowDilaog(R.string.EnterErr2);
                    return;
                }
                // These checks run one after the other rather than as else-if. A 2-character text
                // gets Yin1 appended, and if that brings its length to 3 it then gets Yin2 as
                // well. 3-character text gets only Yin2, and 4-character text is sent unchanged.
                if (text.length() == 2) {
                    text = text + getString(R.string.Yin1);
                }
                if (text.length() == 3) {
                    text = text + getString(R.string.Yin2);
                }
                // The position selects the matching entry in value, which is sent to the server
                // instead of the label shown from constant.
                int pos = spinner.getSelectedItemPosition();
                dialog = CustomProgressDialog.createDialog(getActivity());
                dialog.setMessage(getString(R.string.design));
                dialog.show();
                // Sends the value code, the Yin flag ("0" when yinRadio is checked, otherwise "1")
                // and the padded text. The progress dialog stays up until one of the callbacks
                // below dismisses it.
                new ApiService().postFont(value[pos], Yin, text, new ICStringCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LogUtils.i(response);
                        try {
                            // Dismissed before parsing, so the dialog closes even when code is not
                            // 0. A non-zero code shows nothing further and leaves yizhang
                            // unchanged.
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 0) {
                                String url = jsonObject.getString("data");
                                yizhang = url;
                                // Both override dimensions are the screen width, so the image is
                                // loaded and center-cropped into a square. all_bg is shown while
                                // loading and on failure.
                                Glide.with(getActivity()).load(url).error(R.drawable.all_bg)
                                        .placeholder(R.drawable.all_bg)
                                        .override(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenWidth(getActivity()))
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                            }
                        } catch (Exception e) {
                            // Reached on malformed JSON or a missing code or data key. dismiss
                            // normally already ran at the top of the try, so here it runs a second
                            // time.
                            dialog.dismiss();
                            LogUtils.e("er:" + e.getMessage());
                            ToastUtils.show(getActivity(), "暂无数据");
                        }
                    }
                });
            }
        });

        save_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (account == null) {
                    DialogUtils.NoLoginDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1 is the one onActivityResult checks in order to reload
                            // the account after login.
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                        }
                    });
                    return;
                }
                // Set before the permission request so isPermissionGranted knows to resume saving.
                // When requestPermission returns true, the save runs at once instead.
                type = 0;
                //动态申请SD卡写入权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        saveSeal();
                    }
                } else {
                    saveSeal();
                }
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike save, share does not require an account. type 1 makes isPermissionGranted
                // resume sharing.
                type = 1;
                //动态申请SD卡写入权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        shareSeal();
                    }
                } else {
                    shareSeal();
                }
            }

        });


        btn_about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(), AdvanceActivity.class));
            }
        });
        local_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(), LocalBrowse.class));
            }
        });
        return view;
    }

    /**
     * Shared by the two click handlers and isPermissionGranted: 0 means save and 1 means share. It
     * holds whichever of the two buttons was tapped last.
     */
    int type = 0;

    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        // A denied permission does nothing, and any type other than 0 or 1 is ignored.
        if (isGranted) {
            switch (type) {
                case 0:
                    saveSeal();
                    break;
                case 1:
                    shareSeal();
                    break;
            }
        }
    }

    /**
     * SaveImageTask is given the URL, not the bitmap shown in imageView. The catch only covers
     * exceptions thrown while creating or starting the task here.
     */
    private void saveSeal() {
        try {
            if (yizhang == null || yizhang.equals("")) {
                ShowDilaog(R.string.EnterErr3);
                return;
            }
            new SaveImageTask(getActivity()).execute(yizhang);
        } catch (Exception er) {
            ShowDilaog(R.string.SaveFail);
        }
    }

    private String shareText = "";

    /**
     * Saves the image from yizhang first, and builds the share Intent only once the task reports
     * the saved file path through its listener.
     */
    private void shareSeal() {
        if (yizhang == null || yizhang.equals("")) {
            ShowDilaog(R.string.EnterErr3);
            return;
        }
        SaveImageTask imageTask = new SaveImageTask(getActivity());
        imageTask.setOnSaveImageSuccessListener(new SaveImageTask.OnSaveImageSuccessListener() {

            @Override
            public void OnSaveImageSuccess(String pathString) {
                try {
                    // The policy is built before detectFileUriExposure is called on the builder,
                    // so the applied VmPolicy carries none of the builder's detections. Replacing
                    // the VM policy this way lets the file Uri below be placed in an Intent for
                    // other apps.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");//此处可发送多种文本数据
                    Uri uri = Uri.fromFile(new File(pathString));
                    if (uri != null) {
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Replaces the text/plain type set above, since the Intent now carries an
                        // image stream.
                        sendIntent.setType("image/*");
                        // shareText is only ever assigned an empty string, so both text extras are
                        // empty.
                        sendIntent.putExtra("sms_body", shareText); // 短信内容
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText); // 邮件内容
                        Intent it = Intent.createChooser(sendIntent, getString(R.string.share));
                        // onActivityResult only acts on request code 1, so the chooser's result
                        // under code 2 is not processed.
                        startActivityForResult(it, 2);
                    }
                } catch (Exception e) {
                    LogUtils.e("err:" + e.getMessage());
                    ToastUtils.show(getActivity(), e.getMessage());
                }
            }

        });
        imageTask.execute(yizhang);
    }

    /**
     * Returns true at the first character whose one-character string fails the regex from
     * R.string.Mach, without checking the rest. An empty string returns false. The pattern string
     * is fetched again for each character.
     */
    public boolean hasNonChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            String string = String.valueOf(str.charAt(i));
            if (!string.matches(getString(R.string.Mach))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from LoginActivity under request code 1 reloads the account. If
        // the table is still empty, account keeps its previous value.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (DatabaseManager.getInstance().getQueryAll(Account.class).size() > 0) {
                account = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
            }
        }
    }
}
