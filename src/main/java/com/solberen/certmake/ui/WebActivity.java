/*
 * Shows a web page given by the "url" and "title" Intent extras in an embedded WebView. Load
 * progress is mirrored in both a HUD and a progress bar, and the header title is kept in step with
 * the page. Ordinary links stay inside the WebView, while tel: links and downloads go to other
 * apps through ACTION_VIEW intents. The back button, the back key and the close text all leave
 * through AppManager; the first two walk back through web history before leaving. The WebView is
 * paused, resumed and destroyed along with the activity.
 */
package com.solberen.certmake.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.dialog.CustomDialog;
import com.solberen.certmake.ui.activity.MainActivity;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;

public class WebActivity extends NewBaseActivity {
    @Bind(R.id.btn_back)
    Button iv_back;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.webview)
    WebView mWebView;
    @Bind(R.id.title)
    TextView tv_title;
    @Bind(R.id.tv_close)
    TextView tv_close;
    /**
     * Created in init and driven by onProgressChanged, which dismisses it once progress reaches
     * 100.
     */
    private KProgressHUD hud;
    private String title;
    private String url;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        // Without a title extra, the header is only set later by onReceivedTitle or by the check
        // at full progress.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initView();
        // Opened at progress 0 with a maximum of 100, which matches the 0 to 100 range that
        // WebChromeClient reports.
        hud = KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setMaxProgress(100).show();
        hud.setProgress(0);
    }

    protected void initView() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果有返回上一级就执行
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // MainActivity is started only when AppManager counts at most one activity. A
                    // count of 1 launches it, while a count of 3 just finishes this page.
                    if (AppManager.getAppManager().activitysize() <= 1) {
                        startActivity(new Intent(WebActivity.this, MainActivity.class));
                    }
                    AppManager.getAppManager()
                            .finishActivity(WebActivity.this);
                }


            }
        });
        // A placeholder activity title, replaced at once when a title extra is given and later by
        // onReceivedTitle.
        setTitle("加载中...");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
            tv_title.setText(title);
        }

        progressBar.incrementProgressBy(1);
        //设置支持的简单设置
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);

        mWebView.getSettings().setSupportMultipleWindows(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("tel:")){
                    Intent call=new Intent();
                    call.setAction(Intent.ACTION_VIEW);
                    call.setData(Uri.parse(url));
                    startActivity(call);
                }else{
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error is not loaded, and no message
                // is shown for it here.
                handler.cancel();
            }
        });
        // 加载url
        mWebView.loadUrl(url);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keeps the activity title and the header text equal to the page's own title.
                setTitle(title);
                tv_title.setText(title);
            }

            //网页获取定位前先询问用户，只对本次有效
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // CustomDialog shows itself when it is built.
                final CustomDialog dialog = new CustomDialog(WebActivity.this);
                dialog.setTitle(getString(R.string.Hint));
                dialog.setContent(origin + " 请求获取您的位置，是否允许？");
                dialog.setOkButton(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // In invoke(origin, allow, retain), passing false for retain is what
                        // limits the answer to this single request.
                        callback.invoke(origin, true, false);
                    }
                });
                dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.invoke(origin, false, false);
                    }
                });
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            /**
             * 更新加载进度
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and feeds both the HUD and the bar directly. The
                // bar is made visible on every update because it is hidden at 100 and a later load
                // starts again below 100.
                hud.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);

                if (newProgress >= 100) {
                    hud.dismiss();
                    progressBar.setVisibility(View.GONE);
                    // At full progress, a header that still contains 加载 is overwritten with the
                    // WebView's current title. A header without that word is kept.
                    if (tv_title.getText().toString().contains("加载")) {
                        setTitle(view.getTitle());
                        tv_title.setText(view.getTitle());
                    }
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        //设置下载监听
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not save downloads itself; the URL is handed to whichever app
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same exit as the back button's fallback, but it skips web history and leaves
                // at once.
                if (AppManager.getAppManager().activitysize() <= 1) {
                    startActivity(new Intent(WebActivity.this, MainActivity.class));
                }
                AppManager.getAppManager()
                        .finishActivity(WebActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back in web history when possible. Otherwise the page is reloaded and
        // the activity finished, with MainActivity started first when AppManager counts at most
        // one activity. Returning true consumes the key so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回上一页面
            } else {
                // 刷新
                mWebView.reload();
                if (AppManager.getAppManager().activitysize() <= 1) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                AppManager.getAppManager().finishActivity(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set once onPause has paused the WebView, so onResume resumes it only after a matching pause.
     */
    boolean isOnPause = false;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                // WebView.onPause is looked up by name through reflection. Any failure is only
                // printed, and the flag then stays false.
                mWebView.getClass().getMethod("onPause")
                        .invoke(mWebView, (Object[]) null);
                isOnPause = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isOnPause) {
                if (mWebView != null) {
                    mWebView.getClass().getMethod("onResume")
                            .invoke(mWebView, (Object[]) null);
                }

                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        try {
            // mWebView is nulled after destroy, so the null checks in onPause and onResume skip it
            // from then on. Teardown exceptions are swallowed so that super.onDestroy still runs.
            if (mWebView != null) {
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
                mWebView = null;
            }
            isOnPause = false;

        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    protected int getStatusBarColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.colorPrimary;
    }
}
