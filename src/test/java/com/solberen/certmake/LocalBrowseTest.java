/*
 * Tests the saved-seals screen. It writes three red 40×40 PNGs with increasing modified times into
 * DataManager's images folder, then checks that LocalBrowse lists them newest first and that
 * Glide's thumbnails are red at the centre. It then opens the newest in the dialog and deletes it,
 * and finally shares the next one through a chooser. The helpers png, open, title and thumbnail
 * each read or act on one grid cell by position.
 */
package com.solberen.certmake;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.solberen.certmake.ui.activity.LocalBrowse;
import com.solberen.certmake.util.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved seals screen: it lists the PNGs in the images folder, newest first; a tapped one opens
 * in ChooseDialog, whose delete removes the file and whose share offers it in a chooser.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalBrowseTest extends AppTestBase {

    /**
     * Quality 100 is ignored for PNG, so the file keeps every red pixel. The modified time is set
     * last, because writing the file would overwrite it.
     */
    private static File png(File folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        file.setLastModified(modified);
        return file;
    }

    /**
     * Idles first so the grid's pending layout is done, then clicks the cell, passing its position
     * as the item id too.
     */
    private static Dialog open(GridView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
        return latestDialog();
    }

    private static String title(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.ItemTitle)).getText().toString();
    }

    /** The bitmap Glide loaded into a cell, or null while the launcher icon stands in for it. */
    private static Bitmap thumbnail(GridView grid, int position) {
        // getDrawable() gives the launcher icon until Glide's bitmap arrives, which is why the
        // result can be null.
        Drawable drawable = ((ImageView) grid.getChildAt(position).findViewById(R.id.ItemImg)).getDrawable();
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // getCurrent() unwraps what Glide wraps to fill a square cell.
        drawable = drawable.getCurrent();
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void listsOpensDeletesAndSharesSeals() throws Exception {
        // The folder is emptied first so the grid holds exactly the three files written here.
        File folder = DataManager.createSDDir(DataManager.SDPATH);
        for (File old : folder.listFiles()) {
            old.delete();
        }
        // Times 1000000000000, …2000 and …3000 ms make cert_3 newest and cert_1 oldest, so the
        // grid reads cert_3, cert_2, cert_1.
        png(folder, "cert_1.png", 1000000000000L);
        File middle = png(folder, "cert_2.png", 1000000002000L);
        File newest = png(folder, "cert_3.png", 1000000003000L);

        LocalBrowse activity = Robolectric.buildActivity(LocalBrowse.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_local);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getChildCount());
        assertEquals(newest.getName(), title(grid, 0));
        assertEquals("cert_1.png", title(grid, 2));
        // Thumbnails load in the background, so the test waits for the first one before sampling
        // its centre pixel.
        waitUntil(() -> thumbnail(grid, 0) != null);
        Bitmap thumbnail = thumbnail(grid, 0);
        assertEquals(Color.RED, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));

        Dialog dialog = open(grid, 0);
        assertEquals(newest.getName(), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        ImageView image = (ImageView) dialog.findViewById(R.id.dialog_content);
        // The dialog shows the full 40 px bitmap read from the file, not the grid's thumbnail.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        dialog.findViewById(R.id.button_del).performClick();
        assertFalse(newest.exists());
        assertFalse(dialog.isShowing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The grid refreshes through a posted message, so the looper must run before the count
        // drops to 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        assertEquals(middle.getName(), title(grid, 0));

        // Share wraps an ACTION_SEND with the file's URI in a chooser and leaves the file in
        // place.
        open(grid, 0).findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(middle), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(middle.exists());
    }
}
