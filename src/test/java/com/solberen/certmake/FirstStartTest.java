/*
 * Covers the first start of NewMainActivity and MainActivity. It checks that the agreement dialog
 * stays until its box is checked and stores the "yhyy" preference, that the old-user check sets
 * "olduser" without a notice, and that a later offline start shows no new dialog. It also covers
 * tab switching, leaving with two back presses, asking again for a denied storage permission, and
 * MainActivity's cancellable terms and quit confirmation. Preference keys are read through
 * SharedPreferencesUtils on the activity under test.
 */
package com.solberen.certmake;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solberen.certmake.ui.activity.MainActivity;
import com.solberen.certmake.ui.activity.NewMainActivity;
import com.solberen.certmake.ui.fragment.HomeFragment;
import com.solberen.certmake.ui.fragment.MineFragment;
import com.solberen.certmake.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first start of the two main screens: their agreement dialogs, NewMainActivity's tabs, its
 * one-time old-user check and the back presses that leave.
 */
public class FirstStartTest extends AppTestBase {

    @Before
    public void startBackend() throws Exception {
        // Runs after the base setup, so the request log and fault map are already cleared when the
        // activities send their first requests.
        TestBackend.start();
    }

    @Test
    public void agreementIsAskedUntilAcceptedAndOldUserCheckRunsOnce() throws Exception {
        // With no stored acceptance, building the activity shows the agreement dialog straight
        // away.
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Dialog agreement = latestDialog();
        assertTrue(agreement.isShowing());
        // OK with the box unchecked only raises a toast; the dialog stays showing.
        agreement.findViewById(R.id.btn_ok).performClick();
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());

        // The old-user check: an unpaid device gets no notice, and the check is marked done.
        waitUntil(() -> (Boolean) SharedPreferencesUtils.getParam(main, "olduser", false));
        // Still the same dialog object, so the old-user check showed no dialog of its own.
        assertSame(agreement, latestDialog());

        // Checking the box and then OK closes the dialog and stores "yhyy" as true.
        agreement.findViewById(R.id.checkBox).performClick();
        agreement.findViewById(R.id.btn_ok).performClick();
        assertFalse(agreement.isShowing());
        assertTrue((Boolean) SharedPreferencesUtils.getParam(main, "yhyy", false));

        // Next start, offline: neither the agreement nor the check (whose request would show the
        // no-network dialog) comes again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The dialog count is taken before the second start, so any dialog that start shows would
        // raise it.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        // A condition that holds at once: this just runs whatever is due on the main looper once.
        waitUntil(() -> true);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() throws Exception {
        // The agreement is dismissed directly; this test is about tabs, not acceptance.
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        latestDialog().dismiss();
        // The old-user check's answer comes first, so none is left to reach the next test.
        waitUntil(() -> (Boolean) SharedPreferencesUtils.getParam(main, "olduser", false));
        TextView home = (TextView) main.findViewById(R.id.txt_home);
        TextView me = (TextView) main.findViewById(R.id.txt_me);
        assertTrue(home.isSelected());

        // Each click must select its own label and deselect the other, and show its fragment while
        // hiding the other one.
        me.performClick();
        waitUntil(() -> true);
        assertTrue(me.isSelected());
        assertFalse(home.isSelected());
        assertFalse(fragment(main, MineFragment.class).isHidden());
        assertTrue(fragment(main, HomeFragment.class).isHidden());

        home.performClick();
        waitUntil(() -> true);
        assertTrue(home.isSelected());
        assertFalse(me.isSelected());
        assertTrue(fragment(main, MineFragment.class).isHidden());
        assertFalse(fragment(main, HomeFragment.class).isHidden());

        // The first back press only shows the exit toast. The second comes straight after, with no
        // waitUntil between to advance the clock, and it finishes the activity.
        back(main);
        assertEquals(main.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /** Storage that was denied once is asked for again on the next start. */
    @Test
    public void deniedStorageIsAskedForAgain() throws Exception {
        // Acceptance and the old-user check are marked done, so the only request left at start-up
        // is the storage permission.
        SharedPreferencesUtils.setParam(app, "yhyy", true);
        SharedPreferencesUtils.setParam(app, "olduser", true);
        // Denial together with a rationale flag is how an earlier refusal looks to the activity.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Only the write permission is asked for; read stays granted from the base setup.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void mainActivityTermsDialogAndQuitConfirm() throws Exception {
        // MainActivity uses its own terms dialog, with submit and cancel buttons, instead of the
        // agreement dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog terms = latestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.clause_submit).performClick();
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        assertTrue(terms.isShowing());
        // Cancel only closes it: nothing is stored, so the next start asks again.
        terms.findViewById(R.id.clause_cancel).performClick();
        assertFalse(terms.isShowing());
        assertFalse((Boolean) SharedPreferencesUtils.getParam(main, "yhyy", false));

        // Because cancel stored nothing, a fresh start shows the terms again; accepting them then
        // stores "yhyy".
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        terms = latestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.checkBox).performClick();
        terms.findViewById(R.id.clause_submit).performClick();
        assertFalse(terms.isShowing());
        assertTrue((Boolean) SharedPreferencesUtils.getParam(main, "yhyy", false));

        // Here back asks for confirmation in a dialog instead of a toast, and only its OK button
        // finishes the activity.
        back(main);
        Dialog quit = latestDialog();
        assertEquals(main.getString(R.string.QuitChoose),
                ((TextView) quit.findViewById(R.id.dialog_content)).getText().toString());
        assertFalse(main.isFinishing());
        quit.findViewById(R.id.button_ok).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Sends a down and an up for the back key, the pair a real key press produces.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Same lookup by class as in AdvanceTest, but it returns the fragment itself so its hidden
     * state can be checked.
     */
    private static Fragment fragment(NewMainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
