/*
 * Tells whether the app holds a runtime permission by comparing ContextCompat's check with
 * PERMISSION_GRANTED, so a denied permission gives false.
 */
package com.solberen.certmake.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether a runtime permission is held.
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
