/*
 * Hosts the company-side main screen: a sliding-menu shell whose left menu fragment picks which
 * content fragment fills the centre frame. onCreate registers the activity in
 * ConfigUtil.activityList, starts an upgrade query, builds the menu and first page, then sets up
 * Baidu push when isReceiver is set. Menu picks arrive through onMenuChange, which sets swipe
 * permissions and hands the fragment swap to QiehuanTask. The back key returns to page 0 before a
 * double-press exit. An upgrade response can open a download link, then finish every registered
 * activity and kill the process, clearing local data first when the upgrade is forced.
 */
package com.renrivex.vpin.company.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.push.Utils;
import com.renrivex.vpin.company.control.VPinCompanyControl;
import com.renrivex.vpin.company.fragment.CompanyLeftFragment;
import com.renrivex.vpin.company.fragment.CompanyNewestActionFragment;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.OnLeftMenuChangeListener;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.PreferenceUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnLeftMenuChangeListener so the left menu can report page picks to onMenuChange; the
 * page list, swipe table, mLastIndex and isReceiver are fields it reads from VPinCompanyControl.
 */
public class VPinCompanyActivity extends VPinCompanyControl implements OnLeftMenuChangeListener {

	/** 侧边栏 */
	private CompanyLeftFragment mLeftFragment;

	/**
	 * The content fragment currently shown; QiehuanTask compares against it so picking the visible
	 * page does no transaction.
	 */
	private Fragment mContentFragment;

	/** 滑动菜单 */
	private SlidingMenu mSlidingMenu;

	/**
	 * Kept so checkVersionNew can tell whether an upgrade query is still running and avoid
	 * starting a second one.
	 */
	private CheckVersionTask mCheckVersionTask;
	
	/**
	 * Single listener; setCallBack replaces any earlier one, and changeIcon does nothing while it
	 * is null.
	 */
	private IconChangeCallBack mCallBack;

	/**
	 * True during the 3 s window after the first back press on page 0; a second press inside the
	 * window finishes the activity.
	 */
	private boolean mIsExit = false;

	// 再次按返回键的等待时间结束后重置退出标记
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is posted 3000 ms after the first back press, so the exit window closes on
			// its own.
			case 1:
				mIsExit = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Width in pixels of the default display, read fresh on each call.
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public void hideSoftKeyWord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Only a focused view with a window token can hide the keyboard; with no focus the call is
		// skipped.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, which is why it comes ahead of initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this activity so exitClient can finish it; onDestroy removes it again.
		ConfigUtil.activityList.add(this);
		checkVersionNew();

		// initView reads mContentFragList and mLastIndex, so these must be populated before it
		// runs.
		initData();
		initView(savedInstanceState);

		registerPushWork();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// While the menu is open, the key goes to the default handling instead of the page or
			// exit logic below.
			if (mSlidingMenu.isMenuShowing()) {
				return super.onKeyDown(keyCode, event);
			}
			// 当前非首页时，按返回键时显示首页
			if (mLastIndex != 0) {
				// isOpen true means QiehuanTask will not toggle the sliding menu after switching
				// back to page 0.
				onMenuChange(0, true);
			} else if (mIsExit) {
				finish();
			} else {
				mIsExit = true;
				Toast.makeText(this, R.string.vpin_exit_after_reback, Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(1, 3000);
			}
			// Returning false after handling keeps the default back action (finishing the
			// activity) from running.
			return false;
		}

		else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 初始化左右主页面视图
	 * 
	 * @param savedInstanceState
	 */
	private void initView(Bundle savedInstanceState) {
		// 侧边栏
		setBehindContentView(R.layout.left_frame);
		// On a fresh start the left fragment is created. After recreation the fragment manager
		// restores it, so it is looked up instead of being added a second time.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mLeftFragment = new CompanyLeftFragment();
			t.replace(R.id.left_frame, mLeftFragment);
			t.commit();
		} else {
			mLeftFragment = (CompanyLeftFragment) this.getSupportFragmentManager().findFragmentById(R.id.left_frame);
		}
		// 用户可在此方法内设置SlidingMenu的滑动
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置滑动菜单视图的宽度
		mSlidingMenu.setFadeDegree(0.35f);// 设置渐入渐出效果的值
		// Both sides are enabled as menus, but setCanSliding(true, false) below lets only the
		// first flag's side be swiped open at start.
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);// 左右两侧菜单
		mSlidingMenu.setCanSliding(true, false);

		// 首页与侧滑菜单切换
		setContentView(R.layout.center_frame);
		// The first page shown is whatever index mLastIndex holds at this point; it goes on the
		// back stack.
		mContentFragment = mContentFragList.get(mLastIndex);
		getSupportFragmentManager().beginTransaction().replace(R.id.center_frame, mContentFragment).addToBackStack(null)
				.commit();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * 切换主页面
	 * 
	 */
	private class QiehuanTask extends AsyncTask<Integer, Void, Void> {
		/**
		 * False means the menu is toggled once the switch is done, so a pick made from the open
		 * menu closes it.
		 */
		private boolean mIsOpen;

		public QiehuanTask(boolean isOpen) {
			mIsOpen = isOpen;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// The switch touches fragments and views, so it runs on the UI thread; the posted
			// switch runs before onPostExecute toggles the menu.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int pos = params[0];
					// Indexes past the end are clamped to the last page, e.g. with 4 pages a
					// request for 6 shows page 3.
					if (pos >= mContentFragList.size()) {
						pos = mContentFragList.size() - 1;
					}
					Fragment fragement = mContentFragList.get(pos);
					if (fragement != mContentFragment) {
						mContentFragment = fragement;
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						// Pages already added are only shown and hidden, so each fragment keeps
						// its state. A page is added to the centre frame the first time it is
						// picked.
						if (fragement.isAdded()) {
							transaction.hide(mContentFragList.get(mLastIndex)).show(fragement);
							transaction.commit();
						} else {
							transaction.hide(mContentFragList.get(mLastIndex)).add(R.id.center_frame, fragement);
							transaction.commit();
						}
						mLastIndex = pos;

						// Page 0 must be a CompanyNewestActionFragment, since the cast would throw
						// otherwise; its data is reloaded each time the user returns to it.
						if (pos == 0) {
							((CompanyNewestActionFragment) fragement).setData();
						}
					}
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (!mIsOpen) {
				mSlidingMenu.toggle();
			}
		}

	}

	@Override
	public void onMenuChange(int curIndex, boolean isOpen) {
		// The keyboard is closed before every pick, even when the same page is picked again.
		hideSoftKeyWord();
		if (curIndex != mLastIndex) {

			// curIndex must be a valid index of mCanSlideList, because get is called before any
			// clamping happens.
			setSlidingParams(mCanSlideList.get(curIndex));

			mLeftFragment.setSelectPisition(curIndex);

			new QiehuanTask(isOpen).execute(curIndex);

		}
	}

	/**
	 * 设置滑动效果
	 */
	private void setSlidingParams(Map<String, Boolean> map) {
		// Only a map with both "left" and "right" keys changes the swipe setting; otherwise the
		// previous setting stays.
		if (map != null && map.containsKey("left") && map.containsKey("right")) {
			mSlidingMenu.setCanSliding(map.get("left"), map.get("right"));
		}
	}

	/**
	 * Applies the swipe setting now and also stores it at curIndex, so onMenuChange restores it
	 * when the user comes back to that page.
	 */
	public void updateSlidingParams(boolean isLeft, boolean isRight, int curIndex) {
		mSlidingMenu.setCanSliding(isLeft, isRight);

		mCanSlideList.remove(curIndex);
		mCanSlideList.add(curIndex, setSliding(isLeft, isRight));

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.activityList.remove(this);
		super.onDestroy();
	}
	
	/**
	 * @Function:  触发右上角图标改变的回调
	 */
	public void changeIcon() {
		if (mCallBack != null) {
			mCallBack.callBack();
		}
	}

	
	/**
	 * @Function:  右上角图标改变的回调
	 */
	public interface IconChangeCallBack {
		void callBack();
	}

	public void setCallBack(IconChangeCallBack callBack) {
		mCallBack = callBack;
	}
	
	/**
	 * Stores the push preference and re-runs the push setup; with false, registerPushWork skips
	 * every step.
	 */
	public void setSettingChange(boolean state) {
		isReceiver = state;
		registerPushWork();
	}

	// 百度推送自定义消息样式
	private void registerPushWork() {
		if (isReceiver) {
			Resources resource = getResources();
			String pkgName = getPackageName();

			// Push: 无账号初始化，根据 api key
			if (!Utils.hasBind(getApplicationContext())) {
				PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
						Utils.getMetaValue(this, "api_key"));
			} else if (Utils.hasBind(getApplicationContext()) && !PushManager.isPushEnabled(this)) {
				PushManager.resumeWork(getApplicationContext());
			}

			// Layout and view ids are looked up by name at run time; getIdentifier returns 0 for a
			// name that is not found.
			CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(getApplicationContext(),
					resource.getIdentifier("notification_custom_builder", "layout", pkgName), resource
							.getIdentifier("notification_icon", "id", pkgName), resource.getIdentifier(
							"notification_title", "id", pkgName), resource.getIdentifier("notification_text", "id",
							pkgName));
			// 指定自定义样式通知的一些可选属性(非必须)
			cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
			cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			// 指定下拉状态栏通知的小图标，若不指定，下拉状态通知没有图标(非必须)
			cBuilder.setStatusbarIcon(getApplicationInfo().icon);
			// 指定内容区域中间的图标(非必须)
			cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
			// Registers the custom style under builder id 1.
			PushManager.setNotificationBuilder(this, 1, cBuilder);
		}
	}

	private class CheckVersionTask extends JsonPostAsyncTask {

		public CheckVersionTask() {
			// The second argument is passed as-is to the JsonPostAsyncTask constructor.
			super(VPinCompanyActivity.this, "!&-vpin+");
		}

		@Override
		protected void requestFailed(String error, int type) {
			Toast.makeText(VPinCompanyActivity.this, error, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					// Only the first element of the response array is read; any extra elements are
					// ignored.
					String version = JSONParseUtil.getValue(jsonObject, "version", "3.1.2");
					String serialNo = JSONParseUtil.getValue(jsonObject, "serialNo", "");
					String versPath = JSONParseUtil.getValue(jsonObject, "versPath", "");
					int isForce = StringUtil.stringToInteger(JSONParseUtil.getValue(jsonObject, "isForce", ""), 0);

					// The local build is serial 10, the same value pinBody sends. A server
					// serialNo of "12" gives 12 > 10 and shows a dialog, while a missing value
					// falls back to the 10 passed in and shows nothing.
					ConfigUtil.mNewVersonCode = StringUtil.stringToInteger(serialNo, 10);
					if (ConfigUtil.mNewVersonCode > 10) {
						ConfigUtil.mUploadURL = ImageUtil.getPhotoURL(versPath);
						// isForce 0 gives a dialog the user can dismiss and 1 a forced one; any
						// other value shows no dialog.
						if (isForce == 0) {
							showUpgradUnForceDialog(version, ConfigUtil.mUploadURL);
						} else if (isForce == 1) {
							showUpgradForceDialog(version, ConfigUtil.mUploadURL);
						}
					}
				}

			} catch (Exception e) {
			}
		}

		@Override
		protected Head pinHead() {

			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "upgrade_query";
			// The sign is derived from account, role and service name, so it has to be built after
			// all three are set.
			String sign = EncryptUtil.getDefaultSign(account, role, service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);

			return head;
		}

		@Override
		protected Object pinBody() {
			// The body is a one-element list describing this client: product code, version name
			// and serial number 10.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("prodCode", "100");
			map.put("version", "3.1.2");
			map.put("serialNo", "10");
			list.add(map);
			return list;
		}

	}

	// 对appVers版本升级
	private void checkVersionNew() {
		// With no network the query is skipped for this launch and only a toast is shown.
		if (!NetWorkUtil.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return;
		}

		// A new task is started only when the previous one is not reported as running.
		if (!CommonUtil.isRuning(mCheckVersionTask)) {
			mCheckVersionTask = new CheckVersionTask();
			mCheckVersionTask.execute();
		}
	}

	// 强制更新
	private void showUpgradForceDialog(String version, final String versPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(VPinCompanyActivity.this);
		builder.setMessage(getResources().getString(R.string.vpin_upgrade_force_msg, version));
		builder.setPositiveButton(R.string.vpin_upgrade_now, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent viewIntent = new Intent();
				viewIntent.setData(Uri.parse(versPath));
				viewIntent.setAction(Intent.ACTION_VIEW);
				VPinCompanyActivity.this.startActivity(viewIntent);

				// Local preferences, database and root dir are cleared before the process is killed
				// below.
				delete();
				exitClient();

			}
		});
		// The dialog cannot be cancelled, so the only way out is to upgrade and exit.
		builder.setCancelable(false);
		builder.show();
	}

	// 非强制更新
	private void showUpgradUnForceDialog(String version, final String versPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(VPinCompanyActivity.this);
		builder.setMessage(getResources().getString(R.string.vpin_upgrade_un_force_msg, version));
		builder.setPositiveButton(R.string.vpin_upgrade_wait, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The upgrade action sits on the negative button. It opens the link and exits, and unlike
		// the forced path it keeps local data.
		builder.setNegativeButton(R.string.vpin_upgrade_now, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent viewIntent = new Intent();
				viewIntent.setData(Uri.parse(versPath));
				viewIntent.setAction(Intent.ACTION_VIEW);
				VPinCompanyActivity.this.startActivity(viewIntent);
				exitClient();
			}
		});
		builder.show();
	}

	// 退出应用
	private void exitClient() {
		// Every registered activity is finished before the process is killed.
		for (int i = 0; i < ConfigUtil.activityList.size(); ++i) {
			if (ConfigUtil.activityList.get(i) != null)
				ConfigUtil.activityList.get(i).finish();
		}

		// Lets the analytics library record the session end before the process stops.
		MobclickAgent.onKillProcess(VPinCompanyActivity.this);
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		System.exit(0);
	}

	/**
	 * Runs the deletions on a worker thread but joins it, so callers continue only after they
	 * finish.
	 */
	private void delete() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				deletePreFile();
				DBQueryUtils.clearDataBase();
				DBQueryUtils.deleteRootDir();
			}
		});
		thread.start();
		// The process is killed right after this, so the deletion is waited for.
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void deletePreFile() {
		try {
			// Any exception while building the path or deleting files is caught here, so exiting
			// still goes ahead.
			File dir = new File(PreferenceUtil.getDataPath(getPackageName().toString()));
			deleteFiles(dir);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 递归删除目录下的文件
	private void deleteFiles(File dir) {
		// Recurses into subfolders and deletes only files; the folders themselves stay in place.
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					deleteFiles(file);
				}
			}
		}
	}

}
