package com.solberen.certmake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solberen.certmake.dialog.LscMsgDialog;
import com.solberen.certmake.dialog.SelectDialog;
import com.solberen.certmake.ui.activity.MakeSealActivity;
import com.solberen.certmake.util.DataManager;
import com.solberen.certmake.view.SealView;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seal editor (MakeSealActivity, opened from Advance1Fragment's "more" link with a plain
 * intent): every control redraws SealView, save writes the preview as a PNG, the font list
 * downloads a font once and then reuses it, and the file picker sets a font.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SealEditorTest extends AppTestBase {

    private MakeSealActivity start() {
        return Robolectric.buildActivity(MakeSealActivity.class,
                new Intent(app, MakeSealActivity.class)).setup().get();
    }

    private static Bitmap draw(MakeSealActivity a) {
        return ((SealView) a.findViewById(R.id.seal_view)).createViewBitmap();
    }

    /** Each bar, text field, checkbox and radio button changes the drawn seal. */
    @Test
    public void everyControlRedrawsTheSeal() throws Exception {
        MakeSealActivity a = start();
        Bitmap before = draw(a);
        // Latin text: the test machine's fonts lack Chinese glyphs.
        int[] texts = {R.id.et_firstText, R.id.et_secondText};
        for (int id : texts) {
            ((EditText) a.findViewById(id)).setText(id == R.id.et_firstText ? "SEAL MAKER 2024" : "No 123");
            Bitmap after = draw(a);
            assertFalse("text " + a.getResources().getResourceEntryName(id), after.sameAs(before));
            before = after;
        }
        int[] bars = {R.id.bsb_outOval, R.id.bsb_inOval, R.id.bsb_inOutOval_margin, R.id.bsb_star,
                R.id.bsb_text_size, R.id.bsb_text_between, R.id.bsb_text_margin,
                R.id.bsb_text_size1, R.id.bsb_text_between1, R.id.bsb_text_margin1};
        // The inner ring's width and the gap between the rings take the same value: each is its
        // own setting, so both redraw.
        int[] values = {9, 14, 14, 20, 26, 9, 14, 20, 6, 12};
        for (int i = 0; i < bars.length; i++) {
            ((BubbleSeekBar) a.findViewById(bars[i])).setProgress(values[i]);
            Bitmap after = draw(a);
            assertFalse("bar " + a.getResources().getResourceEntryName(bars[i]), after.sameAs(before));
            before = after;
        }
        int[] buttons = {R.id.cb_bold, R.id.cb_bold1, R.id.cb_underline, R.id.cb_deleteline,
                R.id.rb_text_align_arc, R.id.rb_text_align_line};
        for (int id : buttons) {
            CompoundButton b = (CompoundButton) a.findViewById(id);
            b.performClick();
            assertTrue(b.isChecked());
            Bitmap after = draw(a);
            assertFalse("button " + a.getResources().getResourceEntryName(id), after.sameAs(before));
            before = after;
        }
    }

    @Test
    public void saveWritesThePreviewAsPng() throws Exception {
        MakeSealActivity a = start();
        File dir = new File(DataManager.SDPATH);
        int saved = pngs(dir).length;
        a.findViewById(R.id.save_bt).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] files = pngs(dir);
        assertEquals(saved + 1, files.length);
        byte[] bytes = Files.readAllBytes(files[files.length - 1].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(png);
        assertEquals(a.findViewById(R.id.seal_view).getWidth(), png.getWidth());
    }

    /**
     * Tapping the font field lists DataManager's fonts; a font not yet on the device is asked
     * for and downloaded from the backend, one already there is used at once, and the chosen
     * paths come back on the next start.
     */
    @Test
    public void fontListDownloadsOnceAndReuses() throws Exception {
        TestBackend.start();
        final MakeSealActivity a = start();
        ((EditText) a.findViewById(R.id.et_firstText)).setText("SEAL MAKER 2024");
        ((EditText) a.findViewById(R.id.et_secondText)).setText("No 123");
        final File font = new File(DataManager.SDPATH + "font/" + DataManager.getVals()[0] + ".ttf");
        Bitmap before = draw(a);

        // A download that fails closes its dialog and says so.
        faults.put(".ttf", 404);
        a.findViewById(R.id.et_getFont).performClick();
        chooseFirstFont();
        Dialog failing = latestDialog();
        failing.findViewById(R.id.ok).performClick();
        waitUntil(() -> "字体下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failing.isShowing());
        faults.clear();

        a.findViewById(R.id.et_getFont).performClick();
        chooseFirstFont();
        Dialog ask = latestDialog();
        assertTrue(ask instanceof LscMsgDialog && ask.isShowing());
        ask.findViewById(R.id.ok).performClick();
        final EditText path = (EditText) a.findViewById(R.id.et_getFont);
        waitUntil(() -> path.getText().length() > 0);
        assertFalse(ask.isShowing());
        assertEquals(font.getPath(), path.getText().toString());
        assertTrue(font.length() > 0);
        Bitmap after = draw(a);
        assertFalse("first text drawn with the downloaded font", after.sameAs(before));
        before = after;

        // The same font for the second text is on the device now: no question, no download.
        a.findViewById(R.id.et_getFont1).performClick();
        Dialog list = chooseFirstFont();
        assertTrue(latestDialog() == list);
        assertEquals(font.getPath(), ((TextView) a.findViewById(R.id.et_getFont1)).getText().toString());
        assertFalse("second text drawn with the font", draw(a).sameAs(before));

        // The file picker beside the second field (request code 1) sets the second text's font.
        File picked = new File(font.getParent(), "picked.ttf");
        Files.copy(font.toPath(), picked.toPath());
        a.findViewById(R.id.btn_getFont1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), ((TextView) a.findViewById(R.id.et_getFont1)).getText().toString());
        assertEquals(font.getPath(), path.getText().toString());

        MakeSealActivity again = start();
        assertEquals(font.getPath(), ((TextView) again.findViewById(R.id.et_getFont)).getText().toString());
        assertEquals(picked.getPath(), ((TextView) again.findViewById(R.id.et_getFont1)).getText().toString());
    }

    /** Ticks the first font in the open list, checks the list is DataManager's, and presses OK. */
    private Dialog chooseFirstFont() throws Exception {
        final Dialog dialog = latestDialog();
        assertTrue(dialog instanceof SelectDialog && dialog.isShowing());
        final ListView list = (ListView) dialog.findViewById(R.id.lv_select);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(DataManager.getFontList().size(), list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals(DataManager.getTypes()[0], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.tv_title).performClick();
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private static File[] pngs(File dir) {
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.endsWith(".png");
            }
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
