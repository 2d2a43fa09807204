/*
 * Main seal-design screen: the user enters two to four characters, picks a type from a spinner and
 * a yin or yang style, and the server returns an image URL. The image is shown, and the URL is
 * kept in yizhang for the save and share actions. init also starts an update check, asks for
 * storage and phone permissions on API 23 and later, and shows a terms dialog until it has been
 * accepted once. Views are looked up with findViewById except iv_share, which comes from @Bind.
 * Back opens a quit confirmation instead of leaving directly.
 */
package com.solberen.certmake.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solberen.certmake.R;
import com.solberen.certmake.dialog.CustomDialog;
import com.solberen.certmake.dialog.CustomProgressDialog;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.task.SaveImageTask;
import com.solberen.certmake.task.UpdateCheckTask;
import com.solberen.certmake.ui.activity.base.NewBaseActivity;
import com.solberen.certmake.util.AppUtils;
import com.solberen.certmake.util.DataManager;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ScreenUtils;
import com.solberen.certmake.util.SharedPreferencesUtils;
import com.solberen.certmake.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

public class MainActivity extends NewBaseActivity {
	/**
	 * constant and value are parallel arrays: the spinner lists constant, and the selected
	 * position indexes value for the request, so both must keep the same order and length.
	 */
	private static String[] constant = DataManager.getTypes();
	private static String[] value = DataManager.getVals();

	@Bind(R.id.iv_share) ImageView iv_share;
	private EditText inputText;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	private Button button;
	private Button btn_about;
	private Button local_bt;  //本地浏览

	UpdateCheckTask task;
	private RadioButton yinRadio;
	private ImageView imageView;
	Bitmap bitmap;
	private CustomProgressDialog dialog;

	private final int SDK_PERMISSION_REQUEST = 127;// 申请权限请求码
	private String permissionInfo;  //申请权限返回的消息

	@Override
	protected void init() {
		getPersimmions();
		// task is kept in a field because onActivityResult later asks it for the downloaded APK
		// path.
		task = new UpdateCheckTask(this,false);
		task.execute();
		inputText = (EditText) findViewById(R.id.inputText);
		yinRadio= (RadioButton) findViewById(R.id.yinRadio);
		spinner = (Spinner) findViewById(R.id.spinner);
		button = (Button) findViewById(R.id.button);
		imageView = (ImageView) findViewById(R.id.imageView);
		adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, constant);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String style = yinRadio.isChecked() ? "0" : "1"; // 0 表示阴章   1 表示阳章
                String enterTitle = inputText.getText().toString();
				int length = enterTitle.length();
				// Length counts UTF-16 units; any length outside 2 to 4, including empty input,
				// shows EnterErr1.
				if (length >= 2 && length <= 4) {
					// Input with any character outside the R.string.Mach pattern is rejected here.
					if (hasNonChinese(enterTitle)) {
						ShowDilaog(R.string.EnterErr2);
						return;
					}
					// A three-character entry gets Yin2 appended. A two-character entry gets Yin1,
					// and if that leaves three characters it gets Yin2 as well, since the second
					// check reads the updated length.
					if (length == 2) {
						enterTitle += getString(R.string.Yin1);
					}
					if (enterTitle.length() == 3) {
						enterTitle += getString(R.string.Yin2);
					}

					int selectPosition = spinner.getSelectedItemPosition();
					//预览印章
					dialog = CustomProgressDialog.createDialog(MainActivity.this);
					dialog.setMessage(getString(R.string.design));
					dialog.show();
					ApiService apiService = new ApiService();
					apiService.postFont(value[selectPosition],style, enterTitle, new ICStringCallback(MainActivity.this) {
						@Override
						public void onError(Call call, Exception e, int id) {
							super.onError(call, e, id);
							dialog.dismiss();
						}

						@Override
						public void onResponse(String s, int i) {
							super.onResponse(s, i);
							LogUtils.i(s);
							// Nonzero codes leave the preview and yizhang unchanged and show
							// nothing.
							try {
								dialog.dismiss();
								JSONObject jsonObject = new JSONObject(s);
								int code = jsonObject.getInt("code");
								if (code==0){
									String url = jsonObject.getString("data");
									// yizhang is set before the image loads, so save and share use
									// the new URL even if loading fails.
									yizhang = url;
									// Glide sizes the request to a square of screen width, and
									// shows all_bg while loading and on error.
									Glide.with(ctx)
											.load(url)
											.error(R.drawable.all_bg)
											.placeholder(R.drawable.all_bg)
											.override(ScreenUtils.getScreenWidth(MainActivity.this),ScreenUtils.getScreenWidth(MainActivity.this))
											.centerCrop()
											.diskCacheStrategy(DiskCacheStrategy.ALL)
											.into(imageView);
								}

							}catch (Exception e){
								// dismiss may run a second time here if the exception came after
								// the first call in the try block.
								dialog.dismiss();
								LogUtils.e("er:"+e.getMessage());
								ToastUtils.show(ctx,"暂无数据");
							}
						}

					});


				} else {
					ShowDilaog(R.string.EnterErr1);
				}
            }
		});

		Button save_bt = (Button) findViewById(R.id.save_bt);
		save_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveSeal();
			}
		});

		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSeal();
			}
		});

		btn_about = (Button) findViewById(R.id.btn_about);
		btn_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ctx, AdvanceActivity.class));
			}
		});

		//本地浏览
		local_bt = (Button) findViewById(R.id.local_bt);
		local_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//跳转到浏览
				startActivity(new Intent(MainActivity.this,LocalBrowse.class));
			}
		});

		// The "yhyy" preference defaults to false, so the terms dialog appears on each init until
		// the user submits with the box ticked.
		final boolean termsAccepted = (boolean) SharedPreferencesUtils.getParam(ctx, "yhyy", false);
		if (!termsAccepted) {
			showClauseDialog();
		}
	}

	/**
	 * Builds and shows the terms dialog around a WebView page, sized to four fifths of the screen
	 * in each dimension. Only submit with the checkbox ticked records acceptance; cancel closes
	 * the dialog without saving, so it appears again on the next init.
	 */
	private void showClauseDialog() {
		View view = LayoutInflater.from(ctx).inflate(R.layout.view_dialog_clause, null);
		final Dialog dialog = new AlertDialog.Builder(ctx).setView(view).show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int w = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		int h = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		// Integer division happens before rounding: a 1080 by 1920 screen gives 864 by 1536
		// pixels.
		params.width = Math.round(4 * w / 5);
		params.height = Math.round(4 * h / 5);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

		WebView webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);

		// 启用 JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setDomStorageEnabled(true);

		webView.loadUrl("http://seal-terms.example/interface/act1?id=10");

		final CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
		Button mButton_submit = (Button) view.findViewById(R.id.clause_submit);
		Button mButton_cancel = (Button) view.findViewById(R.id.clause_cancel);
		mCheckBox.setChecked(false);
		mButton_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckBox.isChecked()) {
					SharedPreferencesUtils.setParam(ctx, "yhyy", true);
					dialog.dismiss();
				} else {
					ToastUtils.show(ctx, "请勾选用户协议");
				}
			}
		});

		mButton_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.getFragmentManager().popBackStack();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 印章图片地址
	 */
	private String yizhang;

	/**
	 * Needs a preview URL from a successful request; without one it shows EnterErr3. The URL goes
	 * to SaveImageTask, and only exceptions thrown while creating or starting the task reach the
	 * SaveFail dialog.
	 */
	private void saveSeal() {
        try {
            if (yizhang == null || yizhang.equals("")) {
                ShowDilaog(R.string.EnterErr3);
                return;
            }
            new SaveImageTask(this).execute(yizhang);
        } catch (Exception e) {
            ShowDilaog(R.string.SaveFail);
        }
	}

	private Button btn_quit;

	/**
	 * Has the same URL precondition as saveSeal. Sharing waits for the save to succeed, then sends
	 * the saved file's path as a file Uri through a chooser.
	 */
	private void shareSeal() {
		if (yizhang == null || yizhang.equals("")) {
			ShowDilaog(R.string.EnterErr3);
			return;
		}
		SaveImageTask saveImageTask = new SaveImageTask(this);
		saveImageTask.setOnSaveImageSuccessListener(new SaveImageTask.OnSaveImageSuccessListener() {
			@Override
			public void OnSaveImageSuccess(String path) {
				try {
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					builder.detectFileUriExposure();
					Intent textIntent = new Intent(Intent.ACTION_SEND);
					textIntent.setType("text/plain");
					Uri image = Uri.fromFile(new File(path));
					if (image != null) {
						textIntent.putExtra(Intent.EXTRA_STREAM, image);
						textIntent.setType("image/*");
						textIntent.putExtra("sms_body", "");
						textIntent.putExtra(Intent.EXTRA_TEXT, "");
						Intent chooser = Intent.createChooser(textIntent, getString(R.string.share));
						startActivityForResult(chooser, 2);
					}

				} catch (Exception e) {
					LogUtils.e("err:"+e.getMessage());
					ToastUtils.show(ctx,e.getMessage());
				}

			}
		});
		saveImageTask.execute(yizhang);

	}

	/**
	 * Builds a hint dialog with the given message and a single OK button that dismisses it; the
	 * cancel button is hidden.
	 */
	private void ShowDilaog(int stringRes) {
		final CustomDialog dialog = new CustomDialog(this, R.style.CustomDialog);
		dialog.setTitle(getString(R.string.Hint));
		dialog.setContent(getString(stringRes));
		dialog.setCancelButtonVisibility(false);
		dialog.setOkButton(getString(R.string.yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * OK finishes this activity; cancel only dismisses the dialog.
	 */
	private void ShowQuit() {
		final CustomDialog dialog = new CustomDialog(this, R.style.CustomDialog);
		dialog.setTitle(getString(R.string.Hint));
		dialog.setContent(getString(R.string.QuitChoose));
		dialog.setOkButton(getString(R.string.yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Tests each char on its own, as a one-character string, against the R.string.Mach regex and
	 * returns true at the first mismatch; an empty string returns false. The pattern is read again
	 * for every character.
	 */
	public boolean hasNonChinese(String str) {
		for (int i = 0; i < str.length(); i++) {
			String word = str.charAt(i) + "";
			if (!word.matches(getString(R.string.Mach))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, it returns false without calling super, so the superclass handling is skipped
		// and only the quit dialog appears.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowQuit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@TargetApi(23)
	private void getPersimmions() {
		// Below API 23 nothing is requested. Otherwise every ungranted permission of the three is
		// collected and requested in one batch with code 127; if all are granted, no request is
		// made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<String>();
			// 读写权限
			if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			if (addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.READ_EXTERNAL_STORAGE Deny \n";
			}
			// 读取电话权限
			if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
				permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
			}
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]),
						SDK_PERMISSION_REQUEST);
			}
		}
	}

	@TargetApi(23)
	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
			if (shouldShowRequestPermissionRationale(permission)) {
				permissionsList.add(permission);
				return true;
			}
			permissionsList.add(permission);
			return false;
		}
		else {
			return true;
		}
	}


	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the unknown-sources settings with RESULT_OK installs the APK that the
		// update task recorded, which relies on task having been set in init.
		if ((requestCode==DataManager.GET_UNKNOWN_APP_SOURCES)&&resultCode==RESULT_OK){
			AppUtils appUtils = new AppUtils(this);
			appUtils.installApk(task.getApkPath());
		}
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.main_activity;
	}

	@Override
	protected int getStatusBarColor() {
		return R.color.colorPrimary;
	}
}
