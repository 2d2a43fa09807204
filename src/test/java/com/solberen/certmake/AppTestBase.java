package com.solberen.certmake;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.db.DatabaseManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen test starts from: the app as a phone has it (an ANDROID_ID, storage
 * permission granted, one external storage with no saved images), a database of this test's
 * own, its requests to the server logged (any of them can be made to fail), and the main looper
 * run on demand. All tests share one sandbox (one graphics mode), so the one backend stand-in of
 * the run is the one they all see.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /** One external storage for the whole run, as a phone has: DataManager keeps its path. */
    private static File storage;
    protected Application app;
    /** The paths the app has asked the server for in this test, oldest first. */
    protected static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Path endings the server answers with this HTTP error status in this test. */
    protected static final Map<String, Integer> faults = new ConcurrentHashMap<>();

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1be7c0ffee0001");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storage == null) {
            storage = Files.createTempDirectory("sdcard").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        delete(new File(storage, "cert"));
        // DatabaseManager opens one database per process; each test's application gets its own.
        Constructor<DatabaseManager> manager = DatabaseManager.class.getDeclaredConstructor();
        manager.setAccessible(true);
        manager.newInstance();
        requests.clear();
        faults.clear();
        Field client = OkHttpUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        if (((OkHttpClient) client.get(OkHttpUtils.getInstance())).interceptors().isEmpty()) {
            client.set(OkHttpUtils.getInstance(), new OkHttpClient.Builder().addInterceptor(chain -> {
                String path = chain.request().url().encodedPath();
                requests.add(path);
                for (Map.Entry<String, Integer> fault : faults.entrySet()) {
                    if (path.endsWith(fault.getKey())) {
                        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                                .code(fault.getValue()).message("fault").body(ResponseBody.create(null, "")).build();
                    }
                }
                return chain.proceed(chain.request());
            }).build());
        }
    }

    /** Runs the main looper until no request to the backend is left. */
    protected static void waitForServer() throws Exception {
        final Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        runDue();
    }

    @After
    public void finishActivities() {
        // Runs what is still due (ButterKnife re-enables taps by a posted message).
        runDue();
        AppManager.getAppManager().finishAllActivity();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Runs the main looper a frame (16 ms of its clock) at a time until the condition holds:
     * answers and tasks come back on it, and animations move on.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        runDue();
        while (!condition.call()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            runDue();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(5);
        }
    }

    /** Runs what is due now; a bounded number, as an animation posts itself again until its time is up. */
    private static void runDue() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
