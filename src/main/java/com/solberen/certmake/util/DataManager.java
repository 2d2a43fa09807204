package com.solberen.certmake.util;

import android.os.Environment;

import com.solberen.certmake.entity.Style1Entity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fixed app data: the cert/ folder on external storage, request codes, the seal fonts the quick
 * designer offers, and the fonts MakeSealActivity can download.
 */
public class DataManager {
    /**
     * The folder seal images, fonts (font/) and updates (version/) are saved in.
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/cert/";

    /**
     * Request code of the "install unknown apps" settings screen AppUtils opens.
     */
    public static final int GET_UNKNOWN_APP_SOURCES = 1001;

    /**
     * Font names the seal spinner shows; getVals() holds the fontType sent for each, same order.
     */
    public static String[] getTypes() {
        return new String[]{"宋体", "黑体", "楷体", "仿宋"};
    }

    public static String[] getVals() {
        return new String[]{"songti", "heiti", "kaiti", "fangsong"};
    }

    /**
     * Fonts to download: title shown, sid names the file BaseService.url + "/font/" + sid + ".ttf".
     */
    public static List<Style1Entity> getFontList() {
        String[] titles = getTypes();
        String[] sids = getVals();
        List<Style1Entity> list = new ArrayList<Style1Entity>();
        for (int i = 0; i < titles.length; i++) {
            Style1Entity entity = new Style1Entity();
            entity.setTitle(titles[i]);
            entity.setSid(sids[i]);
            list.add(entity);
        }
        return list;
    }

    /**
     * Makes the folder (and its parents) if missing.
     */
    public static File createSDDir(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
