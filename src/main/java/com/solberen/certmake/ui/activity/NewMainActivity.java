/*
 * Hosts the app's two-tab main screen and runs the checks made at launch. init starts an update
 * check, wires the Home and Mine tabs (opening Home first), asks for storage permissions, shows
 * the agreement dialog while the "yhyy" preference is false, and calls checkIsPay while "olduser"
 * is false. Tab taps go through onClick, which hides the fragments that exist and then adds or
 * shows the chosen one in ly_content. Each fragment is therefore created once and kept. An OK
 * result for GET_UNKNOWN_APP_SOURCES installs the APK held by the task field. Back must be pressed
 * twice within the interval to leave.
 */
package com.solberen.certmake.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;

import com.solberen.certmake.R;
import com.solberen.certmake.application.AppManager;
import com.solberen.certmake.dialog.CustomDialog;
import com.solberen.certmake.service.ApiService;
import com.solberen.certmake.service.ICStringCallback;
import com.solberen.certmake.task.UpdateCheckTask;
import com.solberen.certmake.ui.activity.base.NewBaseFragmentActivity;
import com.solberen.certmake.ui.fragment.HomeFragment;
import com.solberen.certmake.ui.fragment.MineFragment;
import com.solberen.certmake.util.AppUtils;
import com.solberen.certmake.util.DataManager;
import com.solberen.certmake.util.LogUtils;
import com.solberen.certmake.util.ScreenUtils;
import com.solberen.certmake.util.SharedPreferencesUtils;
import com.solberen.certmake.util.ToastUtils;
import com.solberen.certmake.util.UIUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

public class NewMainActivity extends NewBaseFragmentActivity implements
		OnClickListener {

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_newmain;
	}
	
	@Override
	protected int getStatusBarColor() {
		return R.color.colorPrimary;
	}

	@Bind(R.id.txt_home)
	TextView txt_home;

	@Bind(R.id.txt_me)
	TextView txt_me;

	private FragmentManager fManager;
	private Fragment homeFragment;
	FragmentTransaction fTransaction;
	private Fragment meFragment;

	/**
	 * Counts back presses in the current window: 0 before the first press, 1 after it. A timer in
	 * onKeyDown sets it back to 0.
	 */
	private int keyBackClickCount = 0;// 返回键点击次数
	/**
	 * Milliseconds before the count resets, so the second press must come within 3 seconds.
	 */
	private int interval = 3000;// 设置间隔timer
	public UpdateCheckTask task;

	@Override
	protected void init() {
		// Kept in a field because onActivityResult later reads its file URL to install the
		// downloaded APK. The Mine tab's update check puts its own task here.
		task = new UpdateCheckTask(getActivity(), false);
		task.execute();
		// Must be set before the performClick below, which reaches onClick and begins a
		// transaction on this manager.
		fManager = getSupportFragmentManager();
		// 添加点击事件
		txt_home.setOnClickListener(this);
		txt_me.setOnClickListener(this);
		// 默认显示第一页
		txt_home.performClick();
		txt_home.getCompoundDrawables()[1].setColorFilter(getResources()
				.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

		// The permission request does not block, so init goes straight on to the agreement dialog.
		getPersimmions();

		goHome();

		// The flag is set by the first response that parses as JSON, so this request repeats on
		// every init until one does.
		if(!(boolean) SharedPreferencesUtils.getParam(NewMainActivity.this,
				"olduser", false))checkIspay();

	}

	/**
	 * Shows the user agreement and privacy policy in one WebView dialog. "yhyy" becomes true only
	 * when OK is pressed with the box ticked. Cancel just closes the dialog, so it appears again
	 * on the next init.
	 */
	private void goHome() {
		// 查看隐私协议
		if (!(Boolean) SharedPreferencesUtils.getParam(NewMainActivity.this,
				"yhyy", false)) {
			View view = LayoutInflater.from(NewMainActivity.this).inflate(
					R.layout.dialog_xieyi_yinsi_style, null);
			final TextView tv_title = (TextView) view
					.findViewById(R.id.tv_title);
			tv_title.setText("用户协议");
			final WebView tv_content = (WebView) view
					.findViewById(R.id.tv_content);
			tv_content.loadUrl("http://agreement-host.example/interface/act1?id=10");
			TextView tv_xieyi = (TextView) view.findViewById(R.id.tv_xieyi);
			tv_xieyi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_title.setText("用户协议");
					tv_content.loadUrl("http://agreement-host.example/interface/act1?id=10");
				}
			});
			TextView tv_yinsi = (TextView) view.findViewById(R.id.tv_yinsi);
			tv_yinsi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_title.setText("隐私政策");
					tv_content.loadUrl("http://agreement-host.example/interface/act1?id=11");
				}
			});
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkBox);

			final Dialog dialog = new AlertDialog.Builder(
					NewMainActivity.this).setView(view).show();
			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						dialog.dismiss();
						SharedPreferencesUtils.setParam(NewMainActivity.this,
								"yhyy", true);

					} else {
						ToastUtils.show(NewMainActivity.this, "请勾选用户协议");
					}

				}
			});

			Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// 获取对话框当前的参数值
			p.width = (int) (ScreenUtils.getScreenWidth(NewMainActivity.this) * 0.9);
			p.height = (int) (ScreenUtils.getScreenHeight(NewMainActivity.this) * 0.7);

			dialog.getWindow().setAttributes(p);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}
	}

	/**
	 * Any response that parses as JSON stores "olduser" before the code is read. Only code "0"
	 * builds the notice dialog. After a re-login the whole query runs again.
	 */
	private void checkIspay() {
		ApiService service = new ApiService();
		service.checkIsPay(UIUtils.getDeviceId(getActivity()),
				new ICStringCallback(getActivity()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						NewMainActivity.this.closeProgressHUD();
					}

					@Override
					public void onLoginAgainSuccess() {
						super.onLoginAgainSuccess();
						checkIspay();
					}

					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						LogUtils.i(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							SharedPreferencesUtils.setParam(NewMainActivity.this,
									"olduser", true);
							// getString returns the value as text, so a numeric 0 in the JSON also
							// equals "0".
							if(jsonObject.getString("code").equals("0")) {
								final CustomDialog dialog2 = new CustomDialog(ctx, R.style.CustomDialog);
								dialog2.setTitle(getString(R.string.Hint));
								dialog2.setContent("因应用市场要求含支付的应用必须要有用户系统，故本应用此次升级增加用户系统，为兼容历史版本，老版本已付费用户升级注册自动赠送一个月VIP，后续将以最新版本为主，给您带来的不便，敬请谅解！");
								dialog2.setCancelButtonVisibility(true);
								dialog2.setOkButton(getString(R.string.yes), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog2.dismiss();
									}
								});
								dialog2.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog2.dismiss();
									}
								});
							}
						} catch (Exception e) {
							// A missing code field also ends up here, after "olduser" has already
							// been stored.
							LogUtils.i(e.getMessage());
						}
					}

				});
	}

	private void setSelected() {
		txt_home.setSelected(false);
		// Index 1 of getCompoundDrawables is the top drawable. Each tab needs a top icon in the
		// layout, or this line throws.
		txt_home.getCompoundDrawables()[1].setColorFilter(getResources()
				.getColor(R.color.bottom_color_normal), PorterDuff.Mode.SRC_IN);
		txt_me.setSelected(false);
		txt_me.getCompoundDrawables()[1].setColorFilter(getResources()
				.getColor(R.color.bottom_color_normal), PorterDuff.Mode.SRC_IN);

	}

	/**
	 * Only fragments already created are hidden. A tab never opened still has a null field and is
	 * skipped.
	 */
	private void hideAllFragment(FragmentTransaction fragmentTransaction) {
		if (homeFragment != null) {
			fragmentTransaction.hide(homeFragment);
		}
		if (meFragment != null) {
			fragmentTransaction.hide(meFragment);
		}
	}

	@Override
	public void onClick(View view) {
		fTransaction = fManager.beginTransaction();
		hideAllFragment(fTransaction);
		switch (view.getId()) {
		case R.id.txt_home:
			setSelected();
			txt_home.setSelected(true);
			txt_home.getCompoundDrawables()[1].setColorFilter(getResources()
					.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
			// The first visit creates the fragment and adds it to ly_content. Later visits only
			// show it, so its state survives tab switches.
			if (homeFragment == null) {
				homeFragment = HomeFragment.newInstance();
				fTransaction.add(R.id.ly_content, homeFragment);
			} else {
				fTransaction.show(homeFragment);
			}
			break;
		case R.id.txt_me:
			setSelected();
			txt_me.setSelected(true);
			txt_me.getCompoundDrawables()[1].setColorFilter(getResources()
					.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
			if (meFragment == null) {
				meFragment = MineFragment.newInstance();
				fTransaction.add(R.id.ly_content, meFragment);
			} else {
				fTransaction.show(meFragment);
			}
			break;
		default:
			break;
		}
		fTransaction.commit();// 提交
	}

	/**
	 * On API 23 and up, collects the storage permissions not yet granted and asks for all of them
	 * in one request with code SDK_PERMISSION_REQUEST. When both are granted, no prompt appears.
	 */
	@TargetApi(23)
	private void getPersimmions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<>();

			if (addPermission(permissions,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE"
						+ " Deny \n";
			}

			if (addPermission(permissions,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.READ_EXTERNAL_STORAGE"
						+ " Deny \n";
			}

			if (permissions.size() > 0) {
				requestPermissions(
						permissions.toArray(new String[permissions.size()]),
						SDK_PERMISSION_REQUEST);
			}
		}
	}

	/**
	 * Adds the permission to the list when it is not granted. Returns true when it is granted or
	 * was denied before (a rationale should be shown), false when it was never asked.
	 */
	@TargetApi(23)
	private boolean addPermission(ArrayList<String> permissionsList,
			String permission) {
		// Both branches for a permission that is not granted add it. The return value only decides
		// whether the caller appends text, not whether the permission is requested.
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(permission)) {
				permissionsList.add(permission);
				return true;
			} else {
				permissionsList.add(permission);
				return false;
			}

		} else {
			return true;
		}
	}

	private String permissionInfo;
	private final int SDK_PERMISSION_REQUEST = 127;

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The install runs only for this request code with RESULT_OK. The APK path comes from
		// whichever UpdateCheckTask the field holds at that moment.
		if (requestCode == DataManager.GET_UNKNOWN_APP_SOURCES
				&& resultCode == RESULT_OK)
			new AppUtils(getActivity()).installApk(task.getApkPath());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The post-increment means the switch sees the old count. A press at 0 s shows the
			// toast and sets the count to 1. A press at 1.5 s sees 1 and finishes. At 4 s the
			// count would have been reset at 3 s, so the toast would show again.
			switch (keyBackClickCount++) {
			case 0:
				ToastUtils.show(this, R.string.toast_exit);
				// 利用timer延时，给keyBackClickCount重新赋值
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						keyBackClickCount = 0;
						timer.cancel();
					}
				};
				timer.schedule(task, interval);
				break;
			case 1:
				AppManager.getAppManager().finishActivity(this);
				break;
			}
			// Back is consumed even when the count is above 1 and no case matches. Other keys get
			// the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
