/*
 * Drives the advanced seal designer under Robolectric: each test stores an account of a chosen
 * level, builds AdvanceActivity, finds a tab's view by its fragment class, then runs the main
 * looper with waitUntil and waitForServer until the server's answers have filled the grids. Tab 1
 * tests go through styleTabWithText, which waits for the four styles and every open request before
 * typing the seal text. showsLoadedImage decides when a created seal image has arrived, and pull
 * drags tab 2's refresh frame. A request can be made to fail through the inherited faults map, but
 * only if it is set before start builds the activity, as the font-list test does.
 */
package com.solberen.certmake;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.solberen.certmake.db.DatabaseManager;
import com.solberen.certmake.entity.Account;
import com.solberen.certmake.ui.activity.AdvanceActivity;
import com.solberen.certmake.ui.activity.BuyCountActivity;
import com.solberen.certmake.ui.activity.MakeSealActivity;
import com.solberen.certmake.ui.fragment.Advance1Fragment;
import com.solberen.certmake.ui.fragment.Advance3Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The advanced designer (AdvanceActivity, opened by HomeFragment with a plain intent): its two
 * tabs follow the radio buttons, tab 1 (Advance1Fragment) lists styles and fonts behind the VIP
 * check, tab 2 (Advance3Fragment) pages its style grid; a level-2 account creates seals on both.
 */
@Config(qualifiers = "w360dp-h640dp")
public class AdvanceTest extends AppTestBase {

    @Before
    public void backend() throws Exception {
        // JUnit runs the base class's @Before first, so the interceptor and the cleared request
        // log and fault map are in place before the backend starts.
        TestBackend.start();
    }

    /**
     * Each call stores a new account whose userid is made unique by System.nanoTime(), so two
     * calls in one test never collide. The level picks the gated path: 0 reaches the VIP prompt,
     * and 2 creates seals.
     */
    private AdvanceActivity start(int level) {
        Account account = new Account();
        account.setUserid("tc" + System.nanoTime());
        account.setLevel(level);
        DatabaseManager.getInstance().insert(account);
        // setup() runs create, start and resume, so the tabs' fragments and their views exist when
        // this returns.
        return Robolectric.buildActivity(AdvanceActivity.class,
                new Intent(app, AdvanceActivity.class)).setup().get();
    }

    /**
     * Finds a tab by fragment class, not by pager position, and returns its root view. It fails
     * the test with the class name when the fragment manager holds no such fragment.
     */
    private static View page(AdvanceActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void radioButtonsAndPagesFollowEachOther() throws Exception {
        // Checks both directions: a radio click moves the pager, and moving the pager re-checks
        // the matching radio.
        AdvanceActivity a = start(0);
        ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
        RadioButton first = (RadioButton) a.findViewById(R.id.radio_btn1);
        assertTrue(first.isChecked());
        assertEquals(0, pager.getCurrentItem());
        a.findViewById(R.id.radio_btn2).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(first.isChecked());
    }

    /** Tab 1: styles and fonts from the server, the centre-text field, the VIP prompt. */
    @Test
    public void styleTabListsStylesAndFontsAndAsksLevel0ForVip() throws Exception {
        AdvanceActivity a = start(0);
        View tab = page(a, Advance1Fragment.class);
        final GridView grid = (GridView) tab.findViewById(R.id.gv_style);
        final Spinner fonts = (Spinner) tab.findViewById(R.id.spinner);
        // Styles and fonts arrive by separate requests, so both the four grid cells and the
        // spinner's adapter must be present before anything is asserted.
        waitUntil(() -> grid.getChildCount() == 4 && fonts.getAdapter() != null);
        assertEquals(4, fonts.getAdapter().getCount());
        assertEquals("宋体", fonts.getSelectedItem());
        // The "more" link stays hidden until a seal has been made; the level-2 test taps it only
        // after an image has loaded.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_more).getVisibility());
        View centre = tab.findViewById(R.id.ll_center);
        // Style 2's hint is "企业名称|中间文字", style 3's has no '|'.
        grid.getChildAt(1).findViewById(R.id.cbx_protocol).performClick();
        // Style 2's hint contains '|', so the centre-text row appears; picking style 3 hides it
        // again.
        assertEquals(View.VISIBLE, centre.getVisibility());
        grid.getChildAt(2).findViewById(R.id.cbx_protocol).performClick();
        assertEquals(View.GONE, centre.getVisibility());

        ((EditText) tab.findViewById(R.id.inputText)).setText("ACME");
        // At level 0, create opens the VIP dialog instead of making a seal, and its OK button
        // leads to BuyCountActivity.
        tab.findViewById(R.id.button).performClick();
        Dialog vip = latestDialog();
        assertTrue(((TextView) vip.findViewById(R.id.dialog_content)).getText().toString().contains("VIP"));
        vip.findViewById(R.id.button_ok).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BuyCountActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Tab 2: page 1, more pages when scrolled to the end, none past the last, refresh. */
    @Test
    public void pagedTabLoadsMoreAndRefreshes() throws Exception {
        // Page 1 holds 6 items. A scroll to the end loads page 2 and brings the count to 9. A
        // second scroll adds nothing, because page 2 is the last. A pull then resets the list to
        // 6.
        AdvanceActivity a = start(0);
        a.findViewById(R.id.radio_btn2).performClick();
        View tab = page(a, Advance3Fragment.class);
        final RecyclerView grid = (RecyclerView) tab.findViewById(R.id.lv_oranList);
        waitUntil(() -> grid.getAdapter() != null);
        // The adapter can be set before page 1's request has finished, so every request is drained
        // before the count is read.
        waitForServer();
        assertEquals(6, grid.getAdapter().getItemCount());

        // 100000 px is far more than the grid's height, so the scroll lands on the last row
        // whatever the cell size.
        grid.scrollBy(0, 100000);
        waitUntil(() -> grid.getAdapter().getItemCount() == 9);
        waitForServer();
        // The scroll past the last page still reaches the server, so it is drained before the
        // count is checked to be unchanged at 9.
        grid.scrollBy(0, 100000);
        waitForServer();
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.store_house_ptr_frame).getVisibility());

        // Goes back to the top so the pull starts from the first row of the list.
        grid.scrollBy(0, -100000);
        final PtrFrameLayout frame = (PtrFrameLayout) tab.findViewById(R.id.store_house_ptr_frame);
        pull(frame);
        // Refreshing begins as soon as the finger is lifted, before any answer has come back.
        assertTrue(frame.isRefreshing());
        // The refresh is done only when page 1 is back (6 items), the frame has stopped refreshing
        // and its content has slid back to top 0.
        waitUntil(() -> grid.getAdapter().getItemCount() == 6 && !frame.isRefreshing()
                && frame.getContentView().getTop() == 0);
        // The refresh rebinds the grid but keeps its one spacing between cells.
        assertEquals(1, grid.getItemDecorationCount());
    }

    /** Tab 1 with its styles loaded, its requests answered and "ACME" typed as the seal text. */
    private static View styleTabWithText(AdvanceActivity a) throws Exception {
        // waitForServer also lets the font-list request finish, so a test sees either the loaded
        // fonts or the injected failure, not a request still open.
        View tab1 = page(a, Advance1Fragment.class);
        final GridView styles = (GridView) tab1.findViewById(R.id.gv_style);
        waitUntil(() -> styles.getChildCount() == 4);
        waitForServer();
        ((EditText) tab1.findViewById(R.id.inputText)).setText("ACME");
        return tab1;
    }

    /** With no font list (its request failed), create asks for a font instead of crashing. */
    @Test
    public void createWithoutFontListAsksForAFont() throws Exception {
        // The interceptor answers this path with 500, so the spinner gets no fonts. Style 3 needs
        // no centre text, so create goes straight to the font check.
        faults.put("/interface/getFontList", 500);
        View tab1 = styleTabWithText(start(2));
        ((GridView) tab1.findViewById(R.id.gv_style)).getChildAt(2).findViewById(R.id.cbx_protocol).performClick();
        tab1.findViewById(R.id.button).performClick();
        assertEquals("请选择字体", ShadowToast.getTextOfLatestToast());
    }

    /** A level-2 account creates a seal on each tab; the server's image shows. */
    @Test
    public void level2AccountCreatesSealsOnBothTabs() throws Exception {
        // Level 2 has no VIP gate, so create produces an image on both tabs.
        AdvanceActivity a = start(2);
        View tab1 = styleTabWithText(a);
        ((GridView) tab1.findViewById(R.id.gv_style)).getChildAt(1).findViewById(R.id.cbx_protocol).performClick();
        tab1.findViewById(R.id.button).performClick();
        // Style 2 needs centre text, so the first create stops at this toast. After "HQ" is typed,
        // the second create goes through.
        assertEquals("请输入中间文字", ShadowToast.getTextOfLatestToast());
        ((EditText) tab1.findViewById(R.id.edit_centerName)).setText("HQ");
        tab1.findViewById(R.id.button).performClick();
        final ImageView image1 = (ImageView) tab1.findViewById(R.id.imageView);
        // The image is set by Glide once the download finishes, so the test waits for it rather
        // than asserting at once.
        waitUntil(() -> showsLoadedImage(image1));

        // The "more" link opens the seal editor.
        tab1.findViewById(R.id.tv_more).performClick();
        assertEquals(MakeSealActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Tab 2 takes its own seal text and a style chosen from its first cell.
        a.findViewById(R.id.radio_btn2).performClick();
        View tab2 = page(a, Advance3Fragment.class);
        final RecyclerView grid = (RecyclerView) tab2.findViewById(R.id.lv_oranList);
        waitUntil(() -> grid.getChildCount() > 0);
        ((EditText) tab2.findViewById(R.id.inputText)).setText("ACME");
        grid.getChildAt(0).findViewById(R.id.cbx_protocol).performClick();
        tab2.findViewById(R.id.button).performClick();
        final ImageView image2 = (ImageView) tab2.findViewById(R.id.imageView);
        waitUntil(() -> showsLoadedImage(image2));
    }

    /** Whether Glide has put a downloaded image in (at the end of its cross-fade, if any). */
    private static boolean showsLoadedImage(ImageView view) {
        // With a cross-fade, layer 1 of the TransitionDrawable is the incoming image and layer 0
        // the one it replaces, so only layer 1 is checked.
        Drawable d = view.getDrawable();
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof GlideDrawable;
    }

    /** Drags the pull-to-refresh frame down from its top and lets go. */
    private static void pull(View frame) {
        // One gesture from a single start time t: down at y=10, then moves at y=30, 50, … 810 (40
        // events, each at t+y ms), then up at y=810 and t+820. That is an 800 px drag down.
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 810; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 820, MotionEvent.ACTION_UP, x, 810, 0));
    }
}
