package com.solberen.certmake.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.solberen.certmake.application.MyApplication;

/**
 * App version, a device id for the server, and whether a link can be opened.
 */
public class UIUtils {

    /**
     * The manifest's versionName.
     */
    public static String getAppVersionName() {
        MyApplication app = MyApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * ANDROID_ID, which needs no permission.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when some activity can VIEW the uri.
     */
    public static boolean isIntentSafe(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }
}
