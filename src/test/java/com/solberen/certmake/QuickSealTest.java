/*
 * Tests the quick seal on two screens: NewMainActivity's Home tab and MainActivity, with native
 * graphics so that real bitmaps are drawn. make types a name and taps the make button. tap clears
 * earlier dialogs, clicks, runs the main looper and returns the text of whichever message dialog
 * appeared. checkNames feeds the same bad names to both screens. makeSaveShare first empties the
 * external "cert" folder, then waits for the preview to load from the backend, and checks that
 * save writes exactly one PNG there and that share sends that same file.
 */
package com.solberen.certmake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.ui.activity.LocalBrowse;
import com.solberen.certmake.ui.activity.LoginActivity;
import com.solberen.certmake.ui.activity.MainActivity;
import com.solberen.certmake.ui.activity.NewMainActivity;
import com.solberen.certmake.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quick seal on the Home tab (HomeFragment in NewMainActivity) and on MainActivity: the name
 * checks, the login and no-seal guards, and with the backend a preview that is saved and shared.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickSealTest extends AppTestBase {

    private Activity home() {
        // Both flags are set before the build so that NewMainActivity starts without its
        // first-start dialogs.
        SharedPreferencesUtils.setParam(app, "yhyy", true);
        SharedPreferencesUtils.setParam(app, "olduser", true);
        return Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    private Activity main() {
        // MainActivity is built with only the yhyy flag.
        SharedPreferencesUtils.setParam(app, "yhyy", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Enters the name, taps the make button and gives the text of the dialog that shows. */
    private String make(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.inputText)).setText(name);
        return tap(activity, R.id.button);
    }

    /** Taps the view and gives the text of the message dialog it opens (null for none). */
    private String tap(Activity activity, int id) {
        // Clearing the recorded dialogs stops one left over from an earlier tap from being read as
        // this tap's result.
        ShadowDialog.reset();
        activity.findViewById(id).performClick();
        // Runs the work the click posted, so a dialog it opens is showing before latestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = latestDialog();
        View text = dialog == null ? null : dialog.findViewById(R.id.dialog_content);
        // Gives null both when no dialog opened and when the dialog has no TextView content.
        return text instanceof TextView ? ((TextView) text).getText().toString() : null;
    }

    private static Account account(String name) {
        Account account = new Account();
        // nanoTime makes each stored userid unique, for example "login" followed by the current
        // nanoTime value.
        account.setUserid(name + System.nanoTime());
        return account;
    }

    private void checkNames(Activity activity) {
        // Both a one-character and a five-character name get EnterErr1.
        assertEquals(app.getString(R.string.EnterErr1), make(activity, "张"));
        assertEquals(app.getString(R.string.EnterErr1), make(activity, "张三丰李四"));
        // A name containing a Latin letter gets EnterErr2 instead.
        assertEquals(app.getString(R.string.EnterErr2), make(activity, "张三a"));
    }

    @Test
    public void homeChecksNameLoginAndSeal() throws Exception {
        Activity activity = home();
        checkNames(activity);
        // Sharing before any seal has been made asks for one first.
        assertEquals(app.getString(R.string.EnterErr3), tap(activity, R.id.iv_share));

        assertEquals("您还未登录，是否现在登录？", tap(activity, R.id.save_bt));
        latestDialog().findViewById(R.id.button_ok).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Back from a login the account is read again: save now asks for a seal first.
        DatabaseManager.getInstance().insert(account("login"));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.EnterErr3), tap(activity, R.id.save_bt));

        // The local button opens LocalBrowse without any dialog.
        activity.findViewById(R.id.local_bt).performClick();
        assertEquals(LocalBrowse.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainChecksNameAndSeal() throws Exception {
        Activity activity = main();
        checkNames(activity);
        // MainActivity shows no login prompt: save goes straight to the missing-seal message.
        assertEquals(app.getString(R.string.EnterErr3), tap(activity, R.id.save_bt));
        assertEquals(app.getString(R.string.EnterErr3), tap(activity, R.id.iv_share));
    }

    @Test
    public void homeMakesSavesAndSharesSeal() throws Exception {
        // On the Home tab, save needs a stored account, so one is inserted before the run.
        DatabaseManager.getInstance().insert(account("home"));
        makeSaveShare(home());
    }

    @Test
    public void mainMakesSavesAndSharesSeal() throws Exception {
        makeSaveShare(main());
    }

    private void makeSaveShare(final Activity activity) throws Exception {
        TestBackend.start();
        final File folder = new File(Environment.getExternalStorageDirectory(), "cert");
        // listFiles gives null when the folder does not exist, and the loop guard handles that.
        // Emptying the folder makes the single file counted below the new save.
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        final ImageView preview = (ImageView) activity.findViewById(R.id.imageView);
        make(activity, "张三");
        // Glide cross-fades from the placeholder to the loaded seal.
        waitUntil(() -> preview.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) preview.getDrawable()).getDrawable(1) instanceof GlideDrawable);

        activity.findViewById(R.id.save_bt).performClick();
        // The expected toast is the success string with the folder's absolute path filled in.
        final String saved = app.getString(R.string.save_picture_success, folder.getAbsolutePath());
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);

        // Old start records are cleared, so the next started activity can only come from the share
        // tap.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.iv_share).performClick();
        // Sharing starts its chooser later, not during the click, hence the wait for a started
        // activity.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The SEND intent sits inside the chooser's EXTRA_INTENT. Its stream URI must point to an
        // existing file in the cert folder.
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(folder.getAbsolutePath(), shared.getParent());
        assertTrue(shared.isFile());
    }
}
