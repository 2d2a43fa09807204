package com.solberen.certmake;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.ui.activity.BuyCountActivity;
import com.solberen.certmake.ui.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP purchase screen against the backend stand-in: the plans, the pay channel, and paying,
 * which the pay stand-ins always answer unpaid.
 */
public class VipPurchaseTest extends AppTestBase {

    @Test
    public void plansAndChannels() throws Exception {
        BuyCountActivity buy = open();
        LinearLayout plans = buy.findViewById(R.id.vip_list);
        TextView money = buy.findViewById(R.id.tv_money);
        // stubs/backend/data/vip.txt: 30, 78 (recommended), 268.
        assertEquals(3, plans.getChildCount());
        assertEquals("￥30", ((TextView) plans.getChildAt(0).findViewById(R.id.tv_vip_fee)).getText().toString());
        // Plan index 1, the 78 plan, is selected from the start and sets the amount shown.
        assertSelected(buy, 1);
        assertEquals("78", money.getText().toString());
        // Tapping a row moves the red background to that row and shows its amount.
        plans.getChildAt(2).performClick();
        assertSelected(buy, 2);
        assertEquals("268", money.getText().toString());

        RadioButton weixin = buy.findViewById(R.id.radio_weixin);
        RadioButton alipay = buy.findViewById(R.id.radio_alipay);
        // Alipay is the default channel; each row tap below checks its own radio button and
        // unchecks the other.
        assertTrue(alipay.isChecked());
        buy.findViewById(R.id.rl_weixin).performClick();
        assertTrue(weixin.isChecked());
        assertFalse(alipay.isChecked());
        buy.findViewById(R.id.rl_alipay).performClick();
        assertTrue(alipay.isChecked());
        assertFalse(weixin.isChecked());
    }

    @Test
    public void payWithoutAccountAsksToLogIn() throws Exception {
        BuyCountActivity buy = open();
        // No account is stored here, so paying stops at the login question.
        tapPay(buy);
        assertEquals("您还未登录，是否现在登录？",
                ((TextView) latestDialog().findViewById(R.id.dialog_content)).getText().toString());
        latestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        String name = logIn();
        BuyCountActivity buy = open();
        // Recording the toast count first lets toastAfter(n) find the toast shown by this payment,
        // not an earlier one.
        int n = ShadowToast.shownToastCount();
        tapPay(buy);
        assertEquals("支付失败", AccountTest.toastAfter(n));
        // The backend logs the order: amount 78 from the preselected plan, and paytype 1 for
        // Alipay.
        assertTrue(loggedOrder(name, "amount 78, paytype 1"));
        buy.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a failed payment, back leaves the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());
    }

    @Test
    public void wechatRequestSentNothingPaid() throws Exception {
        String name = logIn();
        final BuyCountActivity buy = open();
        // The screen makes a new WeChat API for the order's appId just before it sends the request.
        final Field api = BuyCountActivity.class.getDeclaredField("api");
        api.setAccessible(true);
        final Object first = api.get(buy);
        buy.findViewById(R.id.rl_weixin).performClick();
        tapPay(buy);
        // A different object in api shows that the WeChat request was prepared.
        waitUntil(() -> api.get(buy) != first);
        // Paytype 2 is the WeChat order, again for the default 78 plan.
        assertTrue(loggedOrder(name, "amount 78, paytype 2"));
        Account stored = DatabaseManager.getInstance().getQueryAll(Account.class).get(0);
        assertEquals(0, stored.getLevel());
        // The server's getInfo for the stored token also reports level 0, so nothing was paid on
        // either side.
        JSONObject info = new JSONObject(AccountTest.post("getInfo", "userid_aes=" + stored.getUserid_aes()));
        assertEquals(0, info.getInt("level"));
    }

    /**
     * The pay button lets one tap a second through (CheckClickUtil), so this taps a second after
     * the last; then the looper runs, as ButterKnife's @OnClick takes further taps (in any later
     * test too) only after the message it posts has run.
     */
    private static void tapPay(Activity buy) throws Exception {
        // The one-second sleep also spaces this tap from the previous test's last tap.
        Thread.sleep(1000);
        buy.findViewById(R.id.ll_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BuyCountActivity open() throws Exception {
        TestBackend.start();
        BuyCountActivity buy = Robolectric.buildActivity(BuyCountActivity.class).setup().get();
        final LinearLayout plans = buy.findViewById(R.id.vip_list);
        // The screen fills the plans only after the backend answers, so the wait continues until
        // at least one row exists.
        waitUntil(() -> plans.getChildCount() > 0);
        return buy;
    }

    /** Only plan i has the selected (red) background. */
    private static void assertSelected(Activity buy, int i) {
        LinearLayout plans = buy.findViewById(R.id.vip_list);
        // colorPrimary is the red that marks the selected plan.
        int red = buy.getResources().getColor(R.color.colorPrimary);
        for (int j = 0; j < plans.getChildCount(); j++) {
            // Assumes every row's ll_vip_bg background is a plain ColorDrawable; any other
            // drawable throws ClassCastException.
            int bg = ((ColorDrawable) plans.getChildAt(j).findViewById(R.id.ll_vip_bg).getBackground()).getColor();
            // For i = 1 the rows must read not red, red, not red, so exactly one row is red.
            assertEquals("plan " + j, j == i, bg == red);
        }
    }

    /** Registers and logs in a new user with the backend and stores the account as login does. */
    private static String logIn() throws Exception {
        TestBackend.start();
        String name = "v" + System.nanoTime();
        AccountTest.register(name, "pw1234");
        // The login response supplies id, userid, level and userid_aes, which are copied into the
        // stored account.
        JSONObject o = new JSONObject(AccountTest.post("login", "userid=" + name + "&pwd=pw1234"));
        Account account = new Account();
        account.setId(o.getInt("id"));
        account.setUserid(o.getString("userid"));
        account.setLevel(o.getInt("level"));
        account.setUserid_aes(o.getString("userid_aes"));
        DatabaseManager.getInstance().insert(account);
        return name;
    }

    private static boolean loggedOrder(String name, String detail) {
        // The loop holds LOG's lock while it iterates, so that lines added by the server meanwhile
        // do not break the iteration.
        synchronized (BackendServer.LOG) {
            for (String line : BackendServer.LOG) {
                // Matches a line containing, for example, "for 'v123', amount 78, paytype 1"; the
                // quotes stop one user name from matching another that begins the same way.
                if (line.contains("for '" + name + "', " + detail)) {
                    return true;
                }
            }
        }
        return false;
    }
}
