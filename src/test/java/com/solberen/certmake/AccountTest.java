/*
 * Drives the account screens under Robolectric. Each test builds an activity, types into fields
 * with text(), taps a button, then checks the newest toast, dialog or started intent. Tests that
 * need the server call TestBackend.start() first, create users directly over HTTP with register(),
 * and use nanoTime-based names so that runs don't share users. Background replies are awaited with
 * waitUntil or toastAfter. Server-side effects such as mailed codes, deletions and feedback are
 * read from BackendServer.LOG. Local effects are read from DatabaseManager's stored Account rows.
 */
package com.solberen.certmake;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.service.BaseService;
import com.solberen.certmake.ui.activity.DelSelfActivity;
import com.solberen.certmake.ui.activity.FeedBackActivity;
import com.solberen.certmake.ui.activity.ForgetPwdActivity;
import com.solberen.certmake.ui.activity.LoginActivity;
import com.solberen.certmake.ui.activity.NewMainActivity;
import com.solberen.certmake.ui.activity.RegActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens: the input checks of login, register, forgot password, delete account and
 * feedback, and each of those jobs against the backend stand-in.
 */
public class AccountTest extends AppTestBase {

    @Test
    public void loginChecksAndWrongPassword() throws Exception {
        TestBackend.start();
        // A fresh name per run means adduser always creates a new user.
        String name = "w" + System.nanoTime();
        register(name, "right1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With an empty form, the account check fires first.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账户", ShadowToast.getTextOfLatestToast());
        text(login, R.id.edit_username, name);
        // A password of spaces only gets the same prompt as an empty one.
        text(login, R.id.edit_pwd, "   ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        text(login, R.id.edit_pwd, "wrong1");
        // Counting toasts before the tap lets toastAfter wait for the server's answer instead of
        // matching the earlier prompt.
        int n = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("账号或密码错误", toastAfter(n));
        // A failed login stores no Account and leaves the login screen open.
        assertTrue(DatabaseManager.getInstance().getQueryAll(Account.class).isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordToggle() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ToggleButton toggle = login.findViewById(R.id.togglePwd);
        EditText pwd = login.findViewById(R.id.edit_pwd);
        // The first tap shows the password as plain text; the second hides it again.
        toggle.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        toggle.performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void registerChecksInOrder() {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        // The checks run in a fixed order: account, protocol box, password, matching confirmation,
        // email. Each step fills in just enough to reach the next check.
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入账户", ShadowToast.getTextOfLatestToast());
        text(reg, R.id.edit_username, "someone");
        reg.findViewById(R.id.btn_register).performClick();
        // Unlike the other prompts, this message comes from a string resource.
        assertEquals(reg.getString(R.string.agreeprotocol), ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.cbx_protocol)).setChecked(true);
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        text(reg, R.id.edit_pwd, "abc123");
        text(reg, R.id.edit_pwdsure, "abc124");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        text(reg, R.id.edit_pwdsure, "abc123");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入密保邮箱", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenLoginShowsNonVipAccount() throws Exception {
        TestBackend.start();
        String name = "r" + System.nanoTime();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // Login opens registration for a result. The same intent builds RegActivity and later
        // carries its result back.
        ShadowActivity.IntentForResult toReg = shadowOf(login).getNextStartedActivityForResult();
        final RegActivity reg = Robolectric.buildActivity(RegActivity.class, toReg.intent).setup().get();
        text(reg, R.id.edit_username, name);
        ((CheckBox) reg.findViewById(R.id.cbx_protocol)).setChecked(true);
        text(reg, R.id.edit_pwd, "pw1234");
        text(reg, R.id.edit_pwdsure, "pw1234");
        text(reg, R.id.edit_email, name + "@example.com");
        reg.findViewById(R.id.btn_register).performClick();
        // Registration finishes its screen once the server accepts the user.
        waitUntil(() -> reg.isFinishing());
        // Delivering the result fills the login screen's user name field with the registered name.
        shadowOf(login).receiveResult(toReg.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(name, ((EditText) login.findViewById(R.id.edit_username)).getText().toString());

        text(login, R.id.edit_pwd, "pw1234");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> login.isFinishing());
        // The first stored Account is the user who just logged in.
        Account stored = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        assertEquals(name, stored.getUserid());
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), toMain.getComponent().getClassName());
        // The main screen is built from the intent that login started, as in the real flow.
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, toMain).setup().get();
        main.findViewById(R.id.txt_me).performClick();
        // tvbalance is found only after txt_me has brought up the user tab, so the test waits for
        // it.
        waitUntil(() -> main.findViewById(R.id.tvbalance) != null);
        assertEquals(name, ((TextView) main.findViewById(R.id.tvUserId)).getText().toString());
        assertEquals("非VIP账户", ((TextView) main.findViewById(R.id.tvbalance)).getText().toString());
    }

    @Test
    public void forgotPasswordChecksInOrder() {
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // Asking for a code needs the email first.
        f.findViewById(R.id.btn_getcode).performClick();
        assertEquals("请输入密保邮箱", ShadowToast.getTextOfLatestToast());
        // reset() clears the recorded toasts, so the next assertion can't pass on the identical
        // prompt from the getcode tap.
        ShadowToast.reset();
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入密保邮箱", ShadowToast.getTextOfLatestToast());
        text(f, R.id.edit_email, "a@example.com");
        // The submit checks run in order: email, code, new password, confirmation.
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        text(f, R.id.edit_code, "123456");
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        text(f, R.id.edit_pwd, "new123");
        // The empty confirmation differs from the new password, so the mismatch prompt appears.
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordResetsWithMailedCode() throws Exception {
        TestBackend.start();
        String name = "f" + System.nanoTime();
        String email = name + "@example.com";
        register(name, "old123");
        final ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        text(f, R.id.edit_email, email);
        int n = ShadowToast.shownToastCount();
        f.findViewById(R.id.btn_getcode).performClick();
        assertEquals("验证码已发送，请查收邮件", toastAfter(n));
        String code = null;
        // The server logs each mailed code. The last matching line wins, and the code is the text
        // after its last space. The loop reads a copy of LOG, so lines added meanwhile don't
        // disturb it.
        for (String line : new ArrayList<String>(BackendServer.LOG)) {
            if (line.startsWith("reset code for " + email + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        // Prefixing 9 gives a code that can't match, so the wrong-code answer is checked before
        // the right one.
        text(f, R.id.edit_code, "9" + code);
        text(f, R.id.edit_pwd, "new123");
        text(f, R.id.edit_pwdsure, "new123");
        n = ShadowToast.shownToastCount();
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码错误", toastAfter(n));
        assertFalse(f.isFinishing());
        text(f, R.id.edit_code, code);
        f.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> f.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password shows that the reset reached the server.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.edit_username, name);
        text(login, R.id.edit_pwd, "new123");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> login.isFinishing());
        assertEquals(name, DatabaseManager.getInstance().getQueryAll(Account.class).get(0).getUserid());
    }

    @Test
    public void deleteAccount() throws Exception {
        TestBackend.start();
        String name = "d" + System.nanoTime();
        register(name, "pw1234");
        // With a stored Account, DelSelfActivity fills its account field with that name.
        Account account = new Account();
        account.setUserid(name);
        DatabaseManager.getInstance().insert(account);
        final DelSelfActivity del = Robolectric.buildActivity(DelSelfActivity.class).setup().get();
        assertEquals(name, ((EditText) del.findViewById(R.id.edit_account)).getText().toString());
        // A single space counts as no account.
        text(del, R.id.edit_account, " ");
        confirmDelete(del);
        assertEquals("请输入账户", ShadowToast.getTextOfLatestToast());
        text(del, R.id.edit_account, name);
        confirmDelete(del);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        text(del, R.id.edit_pwd, "pw1234");
        int n = ShadowToast.shownToastCount();
        confirmDelete(del);
        // A successful deletion clears the local Account, is logged by the server, closes the
        // screen and opens login.
        assertEquals("账号已注销", toastAfter(n));
        assertTrue(DatabaseManager.getInstance().getQueryAll(Account.class).isEmpty());
        assertTrue(BackendServer.LOG.contains("user deleted: " + name));
        assertTrue(del.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(del).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackSent() throws Exception {
        TestBackend.start();
        final FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        text(f, R.id.edit_content, "  ");
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        String content = "很好用" + System.nanoTime();
        text(f, R.id.edit_content, content);
        f.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> f.isFinishing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // Without a stored account the device id stands for the user.
        String sent = "from '5a1be7c0ffee0001' (version 1.0): " + content;
        boolean found = false;
        for (String line : new ArrayList<String>(BackendServer.LOG)) {
            // Only the end of each line is compared, so anything the server writes before "from"
            // is ignored.
            found |= line.endsWith(sent);
        }
        assertTrue(found);
    }

    /** Taps delete and confirms the dialog it asks. */
    private static void confirmDelete(Activity del) {
        // In this layout the delete button has the id btn_register.
        del.findViewById(R.id.btn_register).performClick();
        assertEquals("您确定要注销账户吗？注销后将无法登陆！",
                ((TextView) latestDialog().findViewById(R.id.dialog_content)).getText().toString());
        latestDialog().findViewById(R.id.button_ok).performClick();
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for a toast after the first n and gives its text. */
    static String toastAfter(final int n) throws Exception {
        // The wait ends only once more than n toasts have been shown, so an older toast with the
        // same text can't satisfy it.
        waitUntil(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a user straight with the backend: set-up, not the job under test. */
    static void register(String name, String pwd) throws Exception {
        // The form is sent without URL encoding, so names and passwords must not contain & or =.
        // The email is built from the name, which forgotPasswordResetsWithMailedCode relies on.
        post("adduser", "userid=" + name + "&pwd=" + pwd + "&email=" + name + "@example.com");
    }

    /** One form POST to the backend's /interface/{api}; gives the answer. */
    static String post(String api, String form) throws Exception {
        // BaseService.url gives the server root; the API name goes under /interface/.
        HttpURLConnection c = (HttpURLConnection) new URL(BaseService.url + "/interface/" + api).openConnection();
        // setDoOutput(true) plus writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // With the \A delimiter, next() returns the whole body as one token. An empty answer makes
        // next() throw NoSuchElementException.
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        String answer = in.next();
        // Closing the Scanner also closes the connection's input stream.
        in.close();
        return answer;
    }
}
