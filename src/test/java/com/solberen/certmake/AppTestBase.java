package com.solberen.certmake;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.db.DatabaseManager;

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
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen test starts from: the app as a phone has it (an ANDROID_ID, storage
 * permission granted, one external storage with no saved images), a database of this test's
 * own, and the main looper run on demand. All tests share one sandbox (one graphics mode), so
 * the one backend stand-in of the run is the one they all see.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /** One external storage for the whole run, as a phone has: DataManager keeps its path. */
    private static File storage;
    protected Application app;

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
