/*
 * Hosts a sliding-menu screen with a left menu fragment, a right fragment, and a center content
 * fragment. The center fragment is taken from mContentFragList at mLastIndex. Creation registers
 * the activity in ConfigUtil.activityList, then runs initData (a version check and, when the
 * stored isStudent is "0", a student query), then builds the views, push setup and a
 * "setting_change" receiver, in that order. Menu picks go through onMenuChange into QiehuanTask,
 * which swaps the shown fragment and advances mLastIndex. An upgrade reply with serialNo above 10
 * shows a forced or optional dialog, and either one's "upgrade now" button ends by killing the
 * process.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.sdk.volley.Request;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.push.Utils;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.renrivex.vpin.person.control.VPinPersonControl;
import com.renrivex.vpin.person.fragment.PersonLeftFragment;
import com.renrivex.vpin.person.fragment.PersonRightFragment;
import com.renrivex.vpin.person.fragment.PresonNewestActionFragment;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.StudentQueryAPI;
import com.dranebex.inf.OnLeftMenuChangeListener;
import com.dranebex.model.Head;
import com.dranebex.model.PersonUserBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.provider.VPinPreferences;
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

public class VPinPersonActivity extends VPinPersonControl implements OnLeftMenuChangeListener{
	
	/**
	 * Set in initView from getSlidingMenu(); onKeyDown, onMenuChange and the sliding setters all
	 * rely on it, so they must run after onCreate.
	 */
	private SlidingMenu mSlidingMenu;
	private PersonLeftFragment mLeftMenuFragment;
	private Fragment mContentFragment;
	/**
	 * Double-back-to-exit flag: set by the first back press at index 0 and cleared 3000 ms later
	 * by mHandler message 1.
	 */
	private boolean mIsExit = false;
	/**
	 * Kept so checkVersionNew can ask CommonUtil.isRuning about it and skip starting a second
	 * check.
	 */
	private CheckVersionTask mCheckVersionTask;
	/**
	 * Only message what 1 does anything; it resets mIsExit, so the exit window closes.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mIsExit=false;
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Guards request() against overlapping queries; it is set before the query is queued and
	 * cleared only in its onComplete.
	 */
	private boolean isLoading;
	private PersonUserBean userBean;
	
	/**
	 * Any broadcast with action "setting_change" sets the inherited isReceiver flag and reruns
	 * registerPushWork; it is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isReceiver=true;
			//注册推送
			registerPushWork();
		}
	};

	
	public int getScreenWidth() {
	     DisplayMetrics dm = new DisplayMetrics();       
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
	     // Width in pixels of the default display.
	     return dm.widthPixels;
	}
	
	public void hideSoftKeyWord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when some view has focus and is attached to a window; otherwise
		// there is no token to pass.
		if (VPinPersonActivity.this.getCurrentFocus() != null
				&& VPinPersonActivity.this.getCurrentFocus().getWindowToken() != null)
		{
			imm.hideSoftInputFromWindow(VPinPersonActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwards the result to the content fragment at mLastIndex, which is the one currently
		// shown.
		Fragment fg = mContentFragList.get(mLastIndex);
		fg.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 无标题栏
		requestWindowFeature(1);
		
		// Listed so exitClient can finish it; onDestroy removes it again.
		ConfigUtil.activityList.add(this);

		// initData runs before initView, which reads mContentFragList.get(mLastIndex).
		initData();
		initView(savedInstanceState);

		//注册推送
		registerPushWork();
		//注册接收的广播
		registerSettingChange();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back with a menu open gets default handling; otherwise, at any index other than 0, the
		// first back returns to index 0 via onMenuChange(0, true), which does not toggle the menu.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			
			if (mSlidingMenu.isMenuShowing()) {
				result = super.onKeyDown(keyCode, event);
			} else {
				if (mLastIndex != 0) {
					onMenuChange(0,true);
				} else if(mIsExit){
						finish();
				}else{
					mIsExit=true;
					Toast.makeText(this, R.string.vpin_exit_after_reback, Toast.LENGTH_SHORT).show();
					// Example: first back at index 0 sets mIsExit and shows the toast; a second
					// back within 3 seconds calls finish(), and after that the handler clears the
					// flag.
					mHandler.sendEmptyMessageDelayed(1, 3000);
				}
				
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void initView(Bundle savedInstanceState) {
		
		// set the Behind View
		setBehindContentView(R.layout.left_frame);
		// On a fresh start the left fragment is created. After a restore the fragment manager
		// already holds it, so it is looked up by container id instead.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mLeftMenuFragment = new PersonLeftFragment();
			t.replace(R.id.left_frame, mLeftMenuFragment);
			t.commit();
		} else {
			mLeftMenuFragment = (PersonLeftFragment) this
					.getSupportFragmentManager().findFragmentById(
							R.id.left_frame);
		}

		// customize the SlidingMenu
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		//设置手势
		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// Both sides start enabled; onMenuChange later applies the per-index rules from
		// mCanSlideList.
		mSlidingMenu.setCanSliding(true, true);

		// set the Above View
		setContentView(R.layout.center_frame);
		mContentFragment = mContentFragList.get(mLastIndex);

		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.center_frame, mContentFragment).commit();

		// set the Behind View
		mSlidingMenu.setSecondaryMenu(R.layout.right_frame);
		mSlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
	
		// A new right fragment replaces whatever occupies right_frame, including a restored one.
		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.right_frame, new PersonRightFragment()).commit();

	}
	
	public void initData(){
		super.initData();
		//检测版本更新
		checkVersionNew();
		
		// getUserBean defaults isStudent to "0", so a value never saved also triggers the student
		// query.
		userBean = getUserBean();
		if(userBean.getIsStudent().equals("0")){
			//数据请求
			request();
		}
	}

	/**
	 * Picking the current index does nothing. Otherwise the slide rules for the new index are
	 * applied, the left menu selection moves, and QiehuanTask switches the content; isOpen false
	 * makes the task toggle the menu afterwards.
	 */
	public void onMenuChange(int curIndex,boolean isOpen) {
		
		hideSoftKeyWord();
		
		if (curIndex != mLastIndex) {
			setSlidingParams(mCanSlideList.get(curIndex));
			mLeftMenuFragment.setSelectPisition(curIndex);
			new QiehuanTask(isOpen).execute(curIndex);
		}
	}
	
	/**
	 * Switches the center content to the fragment at the given index, clamping an out-of-range
	 * index to the last entry.
	 */
	private class QiehuanTask extends AsyncTask<Integer, Void, Void>{
		
		private boolean mIsOpen;
		
		public QiehuanTask(boolean isOpen){
			mIsOpen = isOpen;
		}
		@Override
		protected Void doInBackground(Integer... params) {
			// The switch touches fragments and views, so it runs on the UI thread; the posted
			// switch runs before onPostExecute toggles the menu.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Example: with four fragments, index 6 becomes 3.
					if (params[0] >= mContentFragList.size()) {
						params[0] = mContentFragList.size()-1;
					}
					Fragment fragment = mContentFragList.get(params[0]);
					// Re-selecting the shown fragment builds no transaction and leaves mLastIndex
					// unchanged.
					if (fragment != mContentFragment) {
						mContentFragment = fragment;
						FragmentTransaction transaction = getSupportFragmentManager()
								.beginTransaction();
						// Fragments that were added before are only shown, so their state is kept.
						// In both branches the old fragment at mLastIndex is hidden before
						// mLastIndex is overwritten.
						if (fragment.isAdded()) {
							// 如果被add过了，则show出来
							transaction.hide(mContentFragList.get(mLastIndex)).show(
									fragment);
							transaction.commit();
						} else {
							// 如果没有，则add进来
							transaction.hide(mContentFragList.get(mLastIndex)).add(
									R.id.center_frame, fragment);
							transaction.commit();
						}
						mLastIndex = params[0];
						// Entry 0 is cast to PresonNewestActionFragment, so the list's first
						// fragment must be of that type; it is told to refresh through
						// notifyCollect each time it is reselected.
						if (params[0] == 0) {
							PresonNewestActionFragment frag = (PresonNewestActionFragment) fragment;
							frag.notifyCollect();
						}
					}
				}
			});
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(!mIsOpen){
				mSlidingMenu.toggle();
			}
		}
	}

	private void setSlidingParams(Map<String, Boolean> map){
		// Both "left" and "right" keys are required; a null or partial map leaves the current
		// sliding settings unchanged.
		if(map == null || !map.containsKey("left") || !map.containsKey("right")){
			return ;
		}
		mSlidingMenu.setCanSliding(map.get("left"), map.get("right"));
	}
	
	/**
	 * Applies the new rule now and stores it at curIndex, so returning to that index later
	 * reapplies it; curIndex must be within mCanSlideList.
	 */
	public void updateSlidingParams(boolean isLeft,boolean isRight,int curIndex) {
		mSlidingMenu.setCanSliding(isLeft, isRight);
		// Remove-then-add at the same position keeps the list's order and size.
		mCanSlideList.remove(curIndex);
		mCanSlideList.add(curIndex, setSliding(isLeft, isRight));
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.activityList.remove(this);
		// Pairs with registerSettingChange in onCreate.
		unregisterReceiver(mReceiver);

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	//注册设置变化的广播接收器
	private void registerSettingChange() {
		IntentFilter filter = new IntentFilter();
        filter.addAction("setting_change");
        VPinPersonActivity.this.registerReceiver(mReceiver, filter);
	}
	
	//注册推送
	private void registerPushWork() {
		// Does nothing unless isReceiver is true, which mReceiver sets. If not yet bound, push
		// work is started with the "api_key" meta-data value. If bound but push is disabled, it is
		// resumed.
		if (isReceiver) {
			Resources resource = this.getResources();
			String pkgName = this.getPackageName();
			// // 推送消息处理receiver。完成特定的初始化工作
			if(!Utils.hasBind(getApplicationContext())){
				PushManager.startWork(getApplicationContext(), 0,Utils.getMetaValue(VPinPersonActivity.this, "api_key"));
			}else if(Utils.hasBind(getApplicationContext()) && !PushManager.isPushEnabled(VPinPersonActivity.this)){
		        PushManager.resumeWork(getApplicationContext());
			}
			// Layout and view ids are looked up by name at runtime; the builder is registered
			// under id 1.
			CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
					getApplicationContext(), resource.getIdentifier(
							"notification_custom_builder", "layout", pkgName),
					resource.getIdentifier("notification_icon", "id", pkgName),
					resource.getIdentifier("notification_title", "id", pkgName),
					resource.getIdentifier("notification_text", "id", pkgName));
			// 点击后自动取消
			cBuilder.setNotificationFlags(16);
			// 声音和振动
			cBuilder.setNotificationDefaults(3);
			cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
			cBuilder.setLayoutDrawable(resource.getIdentifier(
					"simple_notification_icon", "drawable", pkgName));
			PushManager.setNotificationBuilder(this, 1, cBuilder);
		}
	}
	
	private void checkVersionNew(){
		// Without a connection the check is skipped after a toast; it is not retried later.
		if (!NetWorkUtil.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			return ;
		}
		if (!CommonUtil.isRuning(mCheckVersionTask)) {
			mCheckVersionTask = new CheckVersionTask();
			mCheckVersionTask.execute();
		}
	}
	
	/**
	 * A dialog that cannot be cancelled, with one button. That button opens versPath in a viewer,
	 * wipes local user data synchronously, then exits.
	 */
	private void showUpgradForceDialog(String version, final String versPath){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getResources().getString(R.string.vpin_upgrade_force_msg, version));
		builder.setPositiveButton(R.string.vpin_upgrade_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(versPath));
				startActivity(intent);
				
				//清空用户相关信息后退出
				delete();
				exitClient();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * "Wait" just dismisses; "now" opens versPath and exits, but, unlike the forced dialog, it
	 * keeps local data.
	 */
	private void showUpgradUnForceDialog(String version, final String versPath){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.vpin_upgrade_un_force_msg, version));
        builder.setPositiveButton(R.string.vpin_upgrade_wait, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.vpin_upgrade_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setData(Uri.parse(versPath));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                exitClient();
            }
        });
        builder.show();
	}
	
	private void exitClient() {
		// Finishes every non-null listed activity, including this one, then reports the kill to
		// analytics before killing the process.
		for (int i = 0; i < ConfigUtil.activityList.size(); i++) {
			if (null != ConfigUtil.activityList.get(i)) {
				ConfigUtil.activityList.get(i).finish();
			}
		}
		MobclickAgent.onKillProcess(this);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	private void delete(){
		// Clears preference files, the database and the root directory on a worker thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				deletePreFile();// 移除缓存文件
				
				DBQueryUtils.clearDataBase();
				DBQueryUtils.deleteRootDir();// 删除根目录
				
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
	
	private void deletePreFile(){
		try{
			// The directory comes from PreferenceUtil.getDataPath for this package; any exception
			// is printed and ignored.
			deletePreFile(new File(PreferenceUtil.getDataPath(getPackageName().toString())));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// 删除目录下的文件，子目录递归处理
	private void deletePreFile(File dir){
		// Only regular files are deleted; the directory tree itself stays. Anything that is not an
		// existing directory is ignored.
		if(dir == null || !dir.exists() || !dir.isDirectory()){
			return ;
		}
		for(File file : dir.listFiles()){
			if(file.isFile()){
				file.delete();
			}else if(file.isDirectory()){
				deletePreFile(file);
			}
		}
	}

	/**
	 * Posts an upgrade query built by pinHead and pinBody and reacts to the first element of the
	 * reply.
	 */
	private class CheckVersionTask extends JsonPostAsyncTask {

		public CheckVersionTask() {
			super(VPinPersonActivity.this, "CHECKSUM_PIN_PLACEHOLDER");
		}

		@Override
		protected void requestFailed(String error, int code) {
			Toast.makeText(VPinPersonActivity.this, error, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			try {
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					// Missing fields fall back to "3.1.2", empty serialNo and versPath, and
					// isForce 0.
					String version = JSONParseUtil.getValue(jsonObject, "version","3.1.2");
					String serialNo = JSONParseUtil.getValue(jsonObject, "serialNo","");
					String versPath = JSONParseUtil.getValue(jsonObject,	"versPath", "");
					int isForce = StringUtil.stringToInteger(JSONParseUtil.getValue(jsonObject, "isForce", ""), 0);
					// Compared against the serialNo 10 this build sends in pinBody. Example:
					// serialNo "11" gives 11 > 10 and a dialog; "10" or an unparsable value with
					// fallback 10 shows nothing.
					ConfigUtil.mNewVersonCode = StringUtil.stringToInteger(serialNo, 10);
					if (ConfigUtil.mNewVersonCode > 10) {
						//是否强制更新
						ConfigUtil.mUploadURL = ImageUtil.getPhotoURL(versPath);
						// isForce 0 means optional, 1 means forced; any other value shows no
						// dialog.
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
			// The sign is derived from the same account, role and service placed in the head.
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
			 // A one-element list holding this build's product code, version name and serial
			 // number.
			 List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("prodCode", "100");
			map.put("version", "3.1.2");
			map.put("serialNo", "10");
			list.add(map);
			return list;
		}

	}


	/**
	 * 发送学生认证
	 */
	public void request() {
		//网络接口，判断当前网络是否可用, 以及正在请求网络数据
		if (isLoading || !NetworkUtils.isNetworkAvaliable(VPinPersonActivity.this)) {
			return;
		}
		StudentQueryAPI mQuery = new StudentQueryAPI(VPinPersonActivity.this, new BasicResponse.RequestListener() {
			@Override
			public void onComplete(BasicResponse response) {
				// Any non-success code is stored as not a student (0).
				if (response.code == BasicResponse.SUCCESS) {
					saveUserData(1);
				}else{
					saveUserData(0);
				}

				isLoading = false;
			}
		});
		isLoading = true;
		addRequest(mQuery, this);
	}
	
	/**
	 * 增加网络请求。
	 */
	public void addRequest(Request<?> request, Object tag) {
		// The tag groups requests in the shared queue, which in Volley lets them be cancelled by
		// tag.
		if (tag != null) {
			request.setTag(tag);
		}
		BaseApplication.getInst().getRequestQueue().add(request);
	}
	
	/**
	 * 保存用户信息数据
	 */
	private void saveUserData(int isStudent) {
		// Stored as the string "1" or "0" under "isStudent"; initData compares with "0", so after
		// a successful query later launches skip it.
		VPinPreferences mVPinPreferences = VPinPreferences.getInstance(this);
		mVPinPreferences.openXml("login_user_info_data", "info");

		mVPinPreferences.putString("isStudent", isStudent + "");
	}
	
	protected PersonUserBean getUserBean() {
		// Reads only ID and isStudent from the same "login_user_info_data" file saveUserData
		// writes; ID defaults to "".
		VPinPreferences vPinPreferences = VPinPreferences.getInstance(this);
		vPinPreferences.openXml("login_user_info_data", "info");

		PersonUserBean userBean = new PersonUserBean();
		userBean.setId(vPinPreferences.getString("ID",""));
		userBean.setIsStudent(vPinPreferences.getString("isStudent", "0"));
		return userBean;
	}

}
