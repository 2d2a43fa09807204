/*
 * Subclasses supply three hooks: the layout, the status bar colour and init(), which runs last in
 * onCreate once views are bound. Each screen lazily owns one DialogUtils for its HUD, and answer()
 * builds request callbacks that close that HUD before reading the reply. getPath() and
 * getRealPathFromURI() turn a picked Uri into a file path, trying document ids first.
 */
package com.solberen.certmake.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.util.DialogUtils;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ToastUtils;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Base of the app's screens: sets the layout from getLayoutRes(), binds the views, registers with
 * AppManager, colours the status bar with getStatusBarColor() (a colour resource) and calls init().
 */
public abstract class NewBaseActivity extends AppCompatActivity {
    protected Context ctx = this;
    private DialogUtils dialogUtils;

    protected abstract int getLayoutRes();

    protected abstract int getStatusBarColor();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views in it, and init()
        // comes last so subclasses find bound views.
        setContentView(getLayoutRes());
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        // setStatusBarColor exists from API 21; the flag lets the window draw the status bar
        // background so the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // getStatusBarColor() must return a colour resource id; ContextCompat.getColor throws
            // Resources.NotFoundException for anything else.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
        }
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so AppManager no longer lists a screen that is being torn down.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    public void showProgressHUD(String message) {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils(this);
        }
        dialogUtils.showProgressHUD(message);
    }

    public void closeProgressHUD() {
        if (dialogUtils != null) {
            dialogUtils.closeProgressHUD();
        }
    }

    /**
     * Closes the progress HUD; code 0 toasts success (and closes the screen when asked), any
     * other code toasts the server's message in "data".
     */
    protected ICStringCallback answer(final String success, final boolean close) {
        return new ICStringCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                closeProgressHUD();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                closeProgressHUD();
                LogUtils.i(response);
                try {
                    // A reply that is not JSON or lacks an int code throws JSONException, caught
                    // below: the HUD is already closed but nothing is toasted.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 0) {
                        ToastUtils.show(NewBaseActivity.this, success);
                        if (close) {
                            AppManager.getAppManager().finishActivity(NewBaseActivity.this);
                        }
                    } else {
                        // optString gives an empty string when data is absent.
                        ToastUtils.show(NewBaseActivity.this, jsonObject.optString("data"));
                    }
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
            }
        };
    }

    /**
     * File path of a Uri from the file picker: a document on primary external storage, a raw
     * download, or else whatever getRealPathFromURI finds.
     */
    public String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // For example docId "primary:cert/a.png" splits into primary and cert/a.png,
                // giving the external storage directory plus /cert/a.png; split always yields at
                // least one element, so split[0] exists.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())
                    && docId.startsWith("raw:")) {
                // Drops the four characters of "raw:", so "raw:/sdcard/a.png" gives /sdcard/a.png.
                return docId.substring(4);
            }
        }
        // Other document providers, non-primary volumes and ordinary Uris all land here.
        return getRealPathFromURI(uri);
    }

    /**
     * A file Uri gives its path; a content Uri gives its _data column, or null when it has none.
     */
    public String getRealPathFromURI(Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] proj = {MediaStore.MediaColumns.DATA};
        // query can return null, hence the check before reading.
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // index is -1 when the provider has no _data column, and moveToFirst() is false for an
            // empty result; either way path stays null.
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }
}
