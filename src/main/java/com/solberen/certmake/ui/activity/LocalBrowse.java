/*
 * init() binds the grid to the files list through one FileAdapter and fills it with loadFiles(). A
 * tap opens showChoose() for that file, whose dialog previews the decoded image and offers cancel,
 * share or delete; delete reloads the list from disk so the grid matches the folder.
 */
package com.solberen.certmake.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.solberen.certmake.R;
import com.solberen.certmake.adapter.FileAdapter;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.dialog.ChooseDialog;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.util.DataManager;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地印章：列出 DataManager.SDPATH 下保存的 png 印章（新的在前），点开可分享或删除。
 */
public class LocalBrowse extends NewBaseActivity {

    private GridView gv_local;
    /**
     * Passed to FileAdapter and filled in place by loadFiles(); the position from a grid tap
     * indexes this list.
     */
    private List<File> files = new ArrayList<>();
    private FileAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_localbrowse;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void init() {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(LocalBrowse.this);
            }
        });
        gv_local = (GridView) findViewById(R.id.gv_local);
        // The tv_empty view shows whenever the adapter has no items, for example when the folder
        // is missing.
        gv_local.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new FileAdapter(this, files);
        gv_local.setAdapter(adapter);
        gv_local.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showChoose(files.get(position));
            }
        });
        loadFiles();
    }

    private void loadFiles() {
        files.clear();
        // listFiles() returns null when the folder is missing or cannot be read, which leaves the
        // list empty.
        File[] list = new File(DataManager.SDPATH).listFiles();
        if (list != null) {
            for (File file : list) {
                // Subfolders such as font/ and version/ are skipped, and the suffix test ignores
                // case, so SEAL.PNG is listed too.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".png")) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Arguments are reversed for newest first: f1 at 100 and f2 at 200 gives a
                // positive result, so f2 sorts ahead of f1.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void showChoose(final File file) {
        final ChooseDialog dialog = new ChooseDialog(ctx, R.style.CustomDialog);
        dialog.setTitle(file.getName());
        // decodeStream on our own stream rather than decodeFile (which closes through libcore).
        try {
            FileInputStream in = new FileInputStream(file);
            // decodeStream returns null for a file it cannot decode, so the dialog may get a null
            // image.
            dialog.setContent(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            // A file removed since the last load throws FileNotFoundException here; it is logged
            // and the dialog is still set up, without an image.
            LogUtils.e("err:" + e.getMessage());
        }
        dialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setShareButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share(file);
            }
        });
        dialog.setDelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (file.delete()) {
                    ToastUtils.show(ctx, "删除成功");
                } else {
                    ToastUtils.show(ctx, "删除失败");
                }
                // Reloads whether or not delete() succeeded, so the grid reflects what is actually
                // on disk.
                loadFiles();
            }
        });
    }

    /**
     * Same share intent as HomeFragment.shareSeal.
     */
    private void share(File file) {
        try {
            // An empty VM policy drops the file-URI exposure check, so Uri.fromFile below does not
            // throw on Android 7 and later.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            sendIntent.setType("image/*");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        } catch (Exception e) {
            LogUtils.e("err:" + e.getMessage());
            ToastUtils.show(ctx, e.getMessage());
        }
    }
}
