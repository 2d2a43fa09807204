package com.solberen.certmake.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a seal bitmap as a PNG in the cert/ folder and tells the gallery about it.
 */
public class ImageUtil {

    /**
     * The path of a file of that name in DataManager.SDPATH.
     */
    public static String getSDImagePath(String name) {
        return DataManager.SDPATH + name;
    }

    public static void saveBitmapToSdcard(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        DataManager.createSDDir(file.getParent());
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
    }

    /**
     * name: the bare file name given to getSDImagePath.
     */
    public static void galleryAddPic(Context context, String name) {
        File file = new File(getSDImagePath(name));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
