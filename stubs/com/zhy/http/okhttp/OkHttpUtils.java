// Stand-in for com.zhy.http.okhttp.OkHttpUtils (okhttputils). Only the members the app calls are
// present: getInstance(), post(), get(), postString(). Requests go out through OkHttp 3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** The shared client; RequestCall derives a per-call client from it. */
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs r on the main thread, where every callback is delivered. */
    public void runOnMain(Runnable r) {
        delivery.post(r);
    }
}
