package com.solberen.certmake.application;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application. getInstance() is set as soon as the base context is attached, so it
 * is there before any activity or DatabaseManager needs it.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }
}
