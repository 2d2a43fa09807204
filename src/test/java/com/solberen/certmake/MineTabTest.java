/*
 * Drives NewMainActivity's Mine tab under Robolectric against the backend that TestBackend starts.
 * Each test opens the tab through openMine, which gets past the first-start dialogs, switches to
 * Mine and attaches an Events handler to the pull-to-refresh frame. From then on the handler
 * writes the header's begin and reset events into the ptr list, which rested() and the refresh
 * test read. Account rows go through DatabaseManager: logIn creates one through LoginActivity,
 * stale() overwrites it, and account() insists there is exactly one. Together these check that the
 * tab's rows open the right screens and that the account is refreshed on open and on pull.
 */
package com.solberen.certmake;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.dialog.LscMsgDialog;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.ui.WebActivity;
import com.solberen.certmake.ui.activity.AboutActivity;
import com.solberen.certmake.ui.activity.LoginActivity;
import com.solberen.certmake.ui.activity.MainActivity;
import com.solberen.certmake.ui.activity.NewMainActivity;
import com.solberen.certmake.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab of NewMainActivity: its rows (agreement pages, About, rating, update check), the
 * account refresh on open and on pull, and logout.
 */
public class MineTabTest extends AppTestBase {
    /**
     * Counter added to each generated user id, so two logIn calls within one nanoTime tick still
     * give distinct ids. It is static because JUnit builds a new instance for every test.
     */
    private static int users;

    @Before
    public void startBackend() throws Exception {
        // Runs before every test; TestBackend.start only builds the server while none exists, so
        // repeat calls cost nothing.
        TestBackend.start();
    }

    @Test
    public void agreementRowsOpenTheWebScreenWhoseBackAndCloseLeave() throws Exception {
        NewMainActivity main = openMine();
        // The privacy row starts its screen with a url extra, here id=11; the agreement row below
        // uses id=10.
        main.findViewById(R.id.ystk).performClick();
        assertEquals("http://service.example/interface/act1?id=11",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.yyxy).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        // The WebActivity is built from the very intent the main screen produced, so the URL it
        // loads is the one that row chose.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://service.example/interface/act1?id=10", shadowOf(page).getLastLoadedUrl());
        // A page gets the location only when the user allows it, each time.
        final List<Boolean> allowed = new ArrayList<Boolean>();
        // OK is clicked first, then Cancel, each on a fresh prompt. The callback records allow &&
        // !retain, so the expected [true, false] also requires that OK never asks for the grant to
        // be remembered.
        for (int button : new int[]{R.id.button_ok, R.id.button_cancel}) {
            shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://service.example",
                    (origin, allow, retain) -> allowed.add(allow && !retain));
            latestDialog().findViewById(button).performClick();
        }
        assertEquals(Arrays.asList(true, false), allowed);
        // Back with the main screen beneath only closes the page.
        web.findViewById(R.id.btn_back).performClick();
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());

        // Close when the page is the only screen opens the seal designer in its place.
        AppManager.getAppManager().finishAllActivity();
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web.findViewById(R.id.tv_close).performClick();
        assertTrue(web.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutOpensAndClosesAndRatingWithoutStoreToasts() throws Exception {
        NewMainActivity main = openMine();
        main.findViewById(R.id.rl_about).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        about.findViewById(R.id.btn_back).performClick();
        assertTrue(about.isFinishing());

        main.findViewById(R.id.groupLikeApp).performClick();
        // No app market is present, so the rating row toasts instead of starting one.
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsAccountAndSettingsAndOpensLogin() throws Exception {
        // The account is stored before the tab opens, so the tab shows this stored userid.
        Account account = new Account();
        account.setId(7);
        account.setUserid("quitter");
        account.setUserid_aes("unknown-token");
        DatabaseManager.getInstance().insert(account);
        NewMainActivity main = openMine();
        assertEquals("quitter", ((TextView) main.findViewById(R.id.tvUserId)).getText().toString());

        main.findViewById(R.id.btn_quit).performClick();
        // The quit button only asks; the logout itself runs on the dialog's OK.
        latestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(main.isFinishing());
        assertTrue(DatabaseManager.getInstance().getQueryAll(Account.class).isEmpty());
        // openMine set yhyy to true, so reading false here shows that logout reset it.
        assertFalse((Boolean) SharedPreferencesUtils.getParam(main, "yhyy", false));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountIsRefreshedFromServerOnOpenAndOnPull() throws Exception {
        final String userid = logIn();
        // Changing the stored account before opening means only a server refresh can restore the
        // nickname.
        stale();
        final NewMainActivity main = openMine();
        TextView name = (TextView) main.findViewById(R.id.tvUserId);
        TextView balance = (TextView) main.findViewById(R.id.tvbalance);
        // The nickname going back to the userid, which is what the backend returns here, marks the
        // open refresh as done.
        waitUntil(() -> userid.equals(account().getNickname()));
        assertEquals(userid, name.getText().toString());
        assertEquals("非VIP账户", balance.getText().toString());
        // Opening refreshes once, without the pull header.
        assertEquals(1, Collections.frequency(requests, "/certmake/interface/getInfo"));
        // The open refresh must not move the header, so the handler saw no begin and no reset.
        assertTrue(ptr.isEmpty());

        // A pull (the refresh a drag starts) brings the server's account over a changed one.
        stale();
        ((PtrFrameLayout) main.findViewById(R.id.store_house_ptr_frame)).autoRefresh();
        waitUntil(() -> rested());
        assertEquals(userid, account().getNickname());
        // The server's level 0 replaces the stale level of 2.
        assertEquals(0, account().getLevel());
        assertEquals(userid, name.getText().toString());
        // Each refresh ends at rest: no further refresh follows by itself.
        final long end = SystemClock.uptimeMillis() + 3000;
        waitUntil(() -> SystemClock.uptimeMillis() > end);
        assertEquals(Arrays.asList("begin", "reset"), ptr);
        // Two getInfo calls in all: one from opening and one from the pull.
        assertEquals(2, Collections.frequency(requests, "/certmake/interface/getInfo"));
    }

    @Test
    public void updateCheckFromMineTab() throws Exception {
        NewMainActivity main = openMine();
        main.findViewById(R.id.rl_version).performClick();
        // With the default version the check only toasts that the app is up to date and shows no
        // dialog.
        waitUntil(() -> "您当前已经是最新版本了！".equals(ShadowToast.getTextOfLatestToast()));

        // With backend.version at 2.0 the check shows an update dialog. The finally block clears
        // the property so that later tests see the default again.
        System.setProperty("backend.version", "2.0");
        try {
            main.findViewById(R.id.rl_version).performClick();
            waitUntil(() -> latestDialog() instanceof LscMsgDialog);
            Dialog update = latestDialog();
            assertTrue(update.isShowing());
            update.findViewById(R.id.ok).performClick();
            waitUntil(() -> "更新包校验失败！".equals(ShadowToast.getTextOfLatestToast()));
            // Once the download ends with the check failure, the dialog is already closed.
            assertFalse(update.isShowing());

            // A download that fails closes the dialog and says so.
            faults.put(".apk", 404);
            main.findViewById(R.id.rl_version).performClick();
            // The condition also requires a dialog other than the first, so the earlier dismissed
            // update dialog cannot satisfy the wait.
            waitUntil(() -> latestDialog() != update && latestDialog() instanceof LscMsgDialog);
            Dialog failing = latestDialog();
            failing.findViewById(R.id.ok).performClick();
            waitUntil(() -> "更新包下载失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(failing.isShowing());
        } finally {
            System.clearProperty("backend.version");
        }
    }

    /** The ptr header's refresh begins and resets, in order. */
    private final List<String> ptr = new ArrayList<String>();

    /** A refresh has begun and the header is back at rest, with nothing due on the main looper. */
    private boolean rested() {
        // contains("begin") is checked first, so ptr is never empty when get(size - 1) runs. For
        // example, [begin] fails because the last entry is not reset, while [begin, reset] passes
        // once the looper is idle.
        return ptr.contains("begin") && ptr.get(ptr.size() - 1).equals("reset")
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * NewMainActivity past its first-start dialogs, on the Mine tab, after the refresh the tab
     * starts on opening has run its course. Without an account that refresh only closes the
     * header, which has not moved: no header refresh runs.
     */
    private NewMainActivity openMine() throws Exception {
        // Both flags are written before the activity is built, so its creation already sees them.
        SharedPreferencesUtils.setParam(app, "yhyy", true);
        SharedPreferencesUtils.setParam(app, "olduser", true);
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The Mine tab's views exist only after this tab switch, which is why the wait below is
        // for tvbalance.
        main.findViewById(R.id.txt_me).performClick();
        waitUntil(() -> main.findViewById(R.id.tvbalance) != null);
        ((PtrFrameLayout) main.findViewById(R.id.store_house_ptr_frame)).addPtrUIHandler(new Events());
        // Gives the opening refresh 200 ms of uptime to start before the server wait.
        final long refreshed = SystemClock.uptimeMillis() + 200;
        waitUntil(() -> SystemClock.uptimeMillis() > refreshed);
        waitForServer();
        assertTrue(ptr.isEmpty());
        return main;
    }

    /** Registers a new user on the backend and logs in through LoginActivity; returns the user id. */
    private String logIn() throws Exception {
        // This gives ids such as "mine123456789_1", which stay unique across runs and within one
        // run.
        final String userid = "mine" + System.nanoTime() + "_" + (++users);
        AccountTest.register(userid, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(userid);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // LoginActivity writes the account on success, so a non-empty table marks the login as
        // finished.
        waitUntil(() -> !DatabaseManager.getInstance().getQueryAll(Account.class).isEmpty());
        return userid;
    }

    /** Makes the stored account differ from the server's. */
    private static void stale() {
        Account acc = account();
        acc.setNickname("旧昵称");
        acc.setLevel(2);
        acc.setVipendtime("2099-01-01");
        // account() still expects a single row afterwards, so this insert of the same entity is
        // relied on to overwrite the stored row rather than add one.
        DatabaseManager.getInstance().insert(acc);
    }

    private static Account account() {
        List<Account> all = DatabaseManager.getInstance().getQueryAll(Account.class);
        // Fails the test on zero rows or on more than one, so callers can safely use get(0).
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Only onUIRefreshBegin and onUIReset record anything; prepare, complete and position changes
     * are ignored, so ptr holds nothing but begin/reset pairs.
     */
    private class Events implements PtrUIHandler {
        @Override
        public void onUIReset(PtrFrameLayout frame) {
            ptr.add("reset");
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            ptr.add("begin");
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        }
    }
}
