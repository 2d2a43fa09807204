package com.solberen.certmake.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;

import java.io.File;

/**
 * App-wide names (WeChat app id, broadcast actions) and installing a downloaded update.
 */
public class AppUtils {
    /**
     * The app id WeChat issues for this app (none is known here; the pay stand-in ignores it).
     */
    public static final String Appid = "";
    /**
     * Broadcast action sent after a login so screens can reload the account.
     */
    public static final String UPDATEINFO = "com.solberen.certmake.UPDATEINFO";
    /**
     * Broadcast action for a WeChat payment reported successful.
     */
    public static final String WXSUCCESS = "com.solberen.certmake.WXSUCCESS";

    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Opens the installer for the apk. From Android 8, while the app may not install packages, the
     * "install unknown apps" screen is opened instead (from an Activity, for the result
     * DataManager.GET_UNKNOWN_APP_SOURCES, after which the caller calls this again).
     */
    public void installApk(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            if (context instanceof Activity) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, DataManager.GET_UNKNOWN_APP_SOURCES);
            }
            return;
        }
        // Lets a file:// Uri leave the app, as the share code does.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
