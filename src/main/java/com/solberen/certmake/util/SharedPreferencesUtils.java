/*
 * Stores and reads single values in one private preferences file, picking the typed putter or
 * getter from the runtime type of the value or the default. A value must be read back with a
 * default of the same type it was stored with, because only the default chooses the getter.
 * setParam and clearAll both commit before returning.
 */
package com.solberen.certmake.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. A value's type follows the default given (getParam) or the
 * value itself (setParam): String, Integer, Boolean, Float or Long.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "certmake";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A String; null removes the key.
            editor.putString(key, (String) object);
        }
        // commit() writes synchronously, so a getParam right after this call already sees the new
        // value.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            // Example: getParam(ctx, key, 0) goes through getInt and returns an Integer. A key
            // stored as a Long and read with an Integer default makes getInt throw
            // ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static void clearAll(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
