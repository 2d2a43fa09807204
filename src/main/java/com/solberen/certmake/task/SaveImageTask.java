/*
 * Downloads an image from a URL on a background thread and writes it as a PNG in a "cert" folder
 * on external storage. It then registers the file with the media store and reports the outcome on
 * the UI thread. doInBackground returns one of three strings: the saved file's absolute path, a
 * success message, or a failure text. onPostExecute uses that string to decide between calling the
 * listener and showing a toast. Set the listener before execute, because doInBackground also reads
 * it to choose between path and message.
 */
package com.solberen.certmake.task;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solberen.certmake.R;
import com.solberen.certmake.util.DialogUtils;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.PermissionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageTask extends AsyncTask<String, Void, String> {
    private Context ctx;
    /**
     * Width and height in pixels for the decoded bitmap. Zero, as the one-argument constructor
     * leaves it, means the 300x300 default.
     */
    private int size;
    private OnSaveImageSuccessListener onSaveImageSuccessListener;
    DialogUtils dialogUtils;


    public SaveImageTask(Context ctx) {
        this.ctx = ctx;
        dialogUtils = new DialogUtils(this.ctx);
    }

    public SaveImageTask(Context ctx, int size) {
        this.ctx = ctx;
        this.size = size;
        dialogUtils = new DialogUtils(this.ctx);
    }

    //doInBackground方法内部执行后台任务,不可在此方法内修改UI
    @Override
    protected String doInBackground(String... params) {

        //doInBackground接收的参数中params[0]为需要下载并保存的图片地址
        //返回值为已保存到SD卡的图片路径或提示信息
        //转成Bitmap和compress时间较长，所以放到doInBackground中处理

        String result = ctx.getResources().getString(R.string.save_picture_failed);
        Bitmap bitmap = null;
        LogUtils.e("url:" + params[0]);
        try {
            // The permission is checked before any network work, so without it a fixed message is
            // returned and onPostExecute still closes the HUD.
            if (!PermissionUtil.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return "未获取读取sd卡路径权限，无法下载二维码！";
            }
            try {
                // Glide's into(width, height).get() blocks this worker thread until the bitmap is
                // decoded. For example, size 512 requests 512x512, while size 0 or a negative size
                // falls back to 300x300.
                if (size > 0) {
                    bitmap = Glide.with(ctx).load(params[0]).asBitmap().
                            into(size, size).get();
                } else {
                    bitmap = Glide.with(ctx).load(params[0]).asBitmap().
                            into(300, 300).get();
                }

            } catch (Exception e) {
                // Load failures are only logged, which leaves bitmap null so the next check
                // returns the failure text.
                LogUtils.e("er1:" + e.getMessage());
            }

            if (bitmap == null) {
                return result;
            }
            // If the folder cannot be made, the FileOutputStream below throws
            // FileNotFoundException and result keeps the failure text.
            File filepath = new File(Environment.getExternalStorageDirectory(), "cert/");

            //若路径不存在，则新建文件夹
            if (!filepath.exists()) {
                filepath.mkdirs();
            }
            // A millisecond timestamp gives each save its own name, cert_<millis>.png, so saves
            // made at different milliseconds do not overwrite each other.
            String filename = "cert_" + System.currentTimeMillis() + ".png";
            File imageFile = new File(filepath, filename);
            FileOutputStream fos = new FileOutputStream(imageFile);
            // Quality 100 is passed, but PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            MediaStore.Images.Media.insertImage(ctx.getContentResolver(), imageFile.getAbsolutePath(), filename, null);
            //发广播通知系统图库更新
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile.getAbsolutePath())));

            // With a listener set, the path is returned so onPostExecute can pass it on. Without
            // one, the success text embeds the folder path for the toast.
            result = onSaveImageSuccessListener != null ? imageFile.getAbsolutePath() :
                    ctx.getResources().getString(R.string.save_picture_success,
                            filepath.getAbsolutePath());
        } catch (FileNotFoundException e) {
            // FileNotFoundException has to be caught before its superclass IOException. In both
            // cases result keeps the failure text.
            LogUtils.e("er2:" + e.getMessage());
        } catch (IOException e) {
            LogUtils.e("er3:" + e.getMessage());
        }
        return result;
    }

    //onPreExecute方法用于在执行后台任务前做一些UI操作
    @Override
    protected void onPreExecute() {
        dialogUtils.showProgressHUD("正在下载……");
    }

    //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
    @Override
    protected void onPostExecute(String result) {
        // The HUD opened in onPreExecute is closed on every outcome, including the
        // missing-permission and failed-load returns.
        dialogUtils.closeProgressHUD();
        // Only a saved file's path goes to the listener; a failure's text is shown.
        if (onSaveImageSuccessListener != null && new File(result).isFile()) {
            onSaveImageSuccessListener.OnSaveImageSuccess(result);
        } else {
            //显示toast
            Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
        }


    }


    public void setOnSaveImageSuccessListener(OnSaveImageSuccessListener onSaveImageSuccessListener) {
        this.onSaveImageSuccessListener = onSaveImageSuccessListener;
    }

    /**
     * Receives the absolute path of the saved PNG and is called on the UI thread from
     * onPostExecute.
     */
    public interface OnSaveImageSuccessListener {
        void OnSaveImageSuccess(String result);
    }

}
