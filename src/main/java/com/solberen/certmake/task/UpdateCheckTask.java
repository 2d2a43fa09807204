/*
 * Compares a remote version file with the installed version name and, when they differ, offers to
 * download and install the new APK. doInBackground fetches and parses the update info into the
 * info field and returns whether an update exists. onPostExecute then either reports that the app
 * is current or opens a dialog whose button starts the download. A finished download is installed
 * only if its package name and signing certificates match this app; otherwise it is deleted. The
 * isShow flag controls the progress dialog and the up-to-date toast, so a silent check only
 * surfaces when an update is found.
 */
package com.solberen.certmake.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.view.View;

import com.solberen.certmake.R;
import com.solberen.certmake.dialog.LscMsgDialog;
import com.solberen.certmake.entity.UpdataInfo;
import com.solberen.certmake.service.BaseService;
import com.solberen.certmake.util.AppUtils;
import com.solberen.certmake.util.DataManager;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.util.UpdataInfoParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

public class UpdateCheckTask extends AsyncTask<String, Void, Boolean> {
    private UpdataInfo info;
    private ProgressDialog progressDialog;
    private Context context;
    private boolean isShow = false;
    /**
     * Stays null until a downloaded APK passes the signature check, and is read through
     * getApkPath.
     */
    private String apkPath;

    public UpdateCheckTask(Context context,boolean isShow) {
        this.context = context;
        this.isShow = isShow;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // progressDialog is created only here, so onPostExecute must dismiss it under the same
        // isShow check.
        if(isShow) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在检测中...");
            progressDialog.show();//开始弹出进度条
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            String version = getVersionName();
            URL url = new URL(BaseService.updateVersion);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            // setConnectTimeout bounds only the connection attempt, to 2000 ms, not the reading of
            // the response.
            conn.setConnectTimeout(2000);
            InputStream is = conn.getInputStream();
            info = UpdataInfoParser.getUpdataInfo(is);
            is.close();
            conn.disconnect();
            // This is plain string equality, so any differing version text counts as an update,
            // e.g. installed 1.2.0 against server 1.3.0.
            if (info.getVersion().equals(version)) {
                return false;
            }
        } catch (Exception e) {
            // Any exception in the fetch, parse or comparison reports no update. When isShow is
            // true, a failed check therefore shows the same toast as being up to date.
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean hasUpdate) {
        super.onPostExecute(hasUpdate);
        if(isShow) {
            progressDialog.dismiss();
        }
        if (!hasUpdate) {
            if(isShow) {
                ToastUtils.show(context, "您当前已经是最新版本了！");
            }
        } else {
            // The dialog body shows the description parsed from the update info, and the click
            // listener below starts the download.
            final LscMsgDialog dialog = new LscMsgDialog(context, "下载更新", R.style.CustomDialog, "提示", info.getDescription(), true, false, 0);
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.setProShow();
                    try {
                        String destPath = DataManager.SDPATH + "version"
                                +"/";

                        // 先创建所需文件夹
                        try {
                            // Errors creating the folder are swallowed and the download is
                            // attempted anyway.
                            DataManager.createSDDir(destPath);
                        } catch (Exception e) {
                        }

                        // The file name combines the server version with a millisecond timestamp,
                        // e.g. cert_v1.3.0_<millis>.apk, so repeated downloads get distinct names.
                        OkHttpUtils.get().url(info.getUrl()).build().execute(new FileCallBack(destPath, "cert_v"+info.getVersion()+"_" + System.currentTimeMillis() + ".apk") {
                            @Override
                            public void inProgress(float progress, long total, int id) {
                                // progress arrives as a fraction and is scaled to a percentage, so
                                // 0.42 becomes 42 for the dialog.
                                dialog.setProgress((int) (progress * 100));

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                dialog.dismiss();
                                ToastUtils.show(context, "更新包下载失败！");
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                dialog.dismiss();
                                // The APK is installed only after its package name and signatures
                                // match the installed app. On a mismatch the file is deleted and a
                                // toast is shown instead.
                                if (!isSignedLikeThisApp(response.getPath())) {
                                    response.delete();
                                    ToastUtils.show(context, "更新包校验失败！");
                                    return;
                                }
                                apkPath = response.getPath();
                                //要去安装
                                AppUtils appUtils = new AppUtils(context);
                                appUtils.installApk(response.getPath());
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns the installed versionName used in the comparison. If the package lookup fails,
     * packInfo stays null and the return throws, which doInBackground's catch turns into no
     * update.
     */
    private String getVersionName() {

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    /**
     * Null until a verified download completes, because the field is set in the download callback,
     * not in doInBackground.
     */
    public String getApkPath() {
        return apkPath;
    }

    /**
     * Reads the signatures of the downloaded archive and of the installed package and compares
     * them as sets, so order does not matter but any extra or missing certificate fails. An
     * unreadable archive, no signatures, a different package name or any exception all return
     * false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }
}
