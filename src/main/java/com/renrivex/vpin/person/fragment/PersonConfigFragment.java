/*
 * Builds the personal-center settings screen: its rows open message-receive settings, feedback and
 * about screens, check for a new version, or log out after a confirm dialog. Logging out runs
 * showDialog, then logoutThird, then logout, which wipes stored login state, the database and
 * cached lists. It then either calls deleteBindTask, when push is enabled, or opens LoginActivity
 * at once. deleteBindTask sends a "push_user_del" request, and each of its outcomes (offline,
 * failure, response) ends in gotoActivity. The header icons and a horizontal-swipe touch listener
 * drive the host's sliding menus, and every step works through mActivity, set in onAttach.
 */
package com.renrivex.vpin.person.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.share.tecent.TecentUtil;
import com.renrivex.vpin.base.share.weibo.AccessTokenKeeper;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.renrivex.vpin.login.ui.LoginActivity;
import com.renrivex.vpin.person.ui.PersonConfigAboutActivity;
import com.renrivex.vpin.person.ui.PersonConfigFeedBackActivity;
import com.renrivex.vpin.person.ui.PersonConfigReceiveActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.hs.GlobalCache;
import com.dranebex.hs.LogUtil;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.PreferenceUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 个人中心设置Fragment
 */
public class PersonConfigFragment extends Fragment {
	/**
	 * 当前页处于哪一界
	 */
	private static final int CURINDEX = 7;
	/**
	 * Host activity saved in onAttach; it is cast to both VPinPersonActivity and
	 * SlidingFragmentActivity below, so the host must be both.
	 */
	protected Activity mActivity;
	/**
	 * 当前版本
	 */
	private TextView mVersionTxt;
	/**
	 * 新版本标签显示或隐藏
	 */
	private TextView mVersionTag;
	/**
	 * 注册删除监听服务异步
	 */
	private DeleteBindTask mDeleteBindTask;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_config_layout, container, false);
		View topView = view.findViewById(R.id.config_top_layout);
		TextView titleView = (TextView) topView.findViewById(R.id.person_info_title);
		titleView.setText(mActivity.getResources().getString(R.string.person_config_title));
		
		ImageView leftMenuView = (ImageView) topView.findViewById(R.id.person_show_left_imageview);
		leftMenuView.setOnClickListener(mOnClickListener);
		ImageView rightMenuView = (ImageView) topView.findViewById(R.id.person_show_right_imageview);
		rightMenuView.setOnClickListener(mOnClickListener);
		// initContentView must run before the view is returned, because it also fills mVersionTxt
		// and mVersionTag.
		initContentView(view);
		
		// The root view gets the swipe listener, so horizontal drags on empty space reach the
		// sliding menu logic.
		view.setOnTouchListener(mTouchListener);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Once the host exists, it is told this page is index 7 (CURINDEX) and that both sliding
		// flags are on.
		super.onActivityCreated(savedInstanceState);
		((VPinPersonActivity)mActivity).updateSlidingParams(true, true, CURINDEX);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page-end call here and the page-start call in onResume form a pair, so each visible
		// period is timed once.
		MobclickAgent.onPageEnd("PersonConfigFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonConfigFragment");
	}
	
	/**
	 * 初始化Fragment 内容界面
	 * @param view
	 */
	private void initContentView(View view) {
		//接受消息提醒
		RelativeLayout receiveLayout = (RelativeLayout) view.findViewById(R.id.person_config_receive_msg);
		receiveLayout.setOnClickListener(mLayoutOnClickListener);
		//意见反馈
		RelativeLayout feedbackLayout = (RelativeLayout) view.findViewById(R.id.person_config_feedback_layout);
		feedbackLayout.setOnClickListener(mLayoutOnClickListener);
		//关于我们
		RelativeLayout aboutLayout = (RelativeLayout) view.findViewById(R.id.person_config_about_layout);
		aboutLayout.setOnClickListener(mLayoutOnClickListener);
		//检查更新
		RelativeLayout versionLayout = (RelativeLayout) view.findViewById(R.id.config_about_vesion_layout);
		versionLayout.setOnClickListener(mLayoutOnClickListener);
		//当前版本号
		mVersionTxt = (TextView) view.findViewById(R.id.config_about_vesion_txt);
		// The label shows this literal string.
		mVersionTxt.setText("v3.1.2");
		//是否出现新版本
		mVersionTag = (TextView) view.findViewById(R.id.config_about_vesion_tag);
		// The tag is shown only when ConfigUtil.mNewVersonCode is above 10; checkNewVersion tests
		// the same bound, so the two must change together.
		if (ConfigUtil.mNewVersonCode > 10) {
			mVersionTag.setVisibility(View.VISIBLE);
		} else {
			mVersionTag.setVisibility(View.GONE);
		}
		//退出
		Button loginOut = (Button) view.findViewById(R.id.person_config_login_out_btn);
		loginOut.setOnClickListener(mLayoutOnClickListener);
	}
	
	/**
	 * 进入消息接受设置界面
	 */
	private void gotoReceiveActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonConfigReceiveActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 进入意见反馈界面
	 */
	private void gotoFeedBackActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonConfigFeedBackActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 进入关于我们界面
	 */
	private void gotoAboutActivity() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PersonConfigAboutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 清除本地数据后退出到登录界面
	 */
	private void logout() {
		try {
			VPinPreferences preferences = VPinPreferences.getInstance(mActivity);
			// The "is_login" flag in the "login_state_name" store is set to false before any other
			// data is removed.
			preferences.openXml("login_state_name", "config");
			preferences.putBoolean("is_login", false);
			//清除登录信息
			deletePreFile("login_user_info_data");
			//清除数据库中的数据
			PersonQueryUtil.getInstance(mActivity).destroy();
			// In-memory login state in ConfigUtil is reset to empty strings, zeros and false, so
			// later reads see no logged-in user.
			ConfigUtil.setLoginAccount("");
			ConfigUtil.setLoginId("");
			ConfigUtil.setLoginKey("");
			ConfigUtil.setAuditState(0);
			ConfigUtil.setCVState(0);
			ConfigUtil.setISVIP(false);
			ConfigUtil.setVIPState(0);
    		
			// Every entry of the "vp_cache_list" preferences is cleared, and then the in-memory
			// GlobalCache list is cleared too.
			SharedPreferences sp = BaseApplication.getInst().getSharedPreferences("vp_cache_list", Activity.MODE_PRIVATE);
    		sp.edit().clear().commit();
    		GlobalCache.getInst().clearList();
    		LogUtil.d("清除数据");
    		
			// With push enabled, the move to the login screen is left to deleteBindTask; without
			// it, the move happens here at once.
			if (PushManager.isPushEnabled(mActivity.getApplicationContext())) {
				// Push work is stopped first, and then the unbind request is sent.
				PushManager.stopWork(mActivity.getApplicationContext());
				deleteBindTask();
			} else {
				gotoActivity();
			}
		} catch (Exception e) {
			// Any exception in the cleanup is printed and swallowed, so no navigation happens and
			// the user stays on this screen.
			e.printStackTrace();
		}
	}
	
	/**
	 * 启程到登录界面
	 */
	private void gotoActivity() {
		// Opens login with "change_login" true and "login_type" 1, then finishes the host so Back
		// cannot return to the logged-out screens.
		Intent intent = new Intent();
		intent.setClass(mActivity, LoginActivity.class);
		intent.putExtra("change_login", true);
		intent.putExtra("login_type", 1);
		mActivity.startActivity(intent);
		mActivity.finish();
	}
	
	/**
	 * 判断当前登录方式
	 */
	private void logoutThird() {
		// Type 2 first logs out of QQ and type 3 first clears the stored Weibo token; type 1 and
		// any other value go straight to logout, so every branch ends in logout.
		int type = ConfigUtil.getPersonLoginType();
		switch(type) {
		case 1:
			logout();
			break;
		case 2:
			TecentUtil.getInstance(mActivity).logOutQQ(mActivity);
			logout();
			break;
		case 3:
			AccessTokenKeeper.clear(mActivity);
			logout();
			break;
		default:
			logout();
			break;
		}
	}
	
	/**
	 * 检测是否出现新版本
	 */
	private void checkNewVersion() {
		// Acts only when the version code is above 10 and an update URL is set; otherwise the tap
		// does nothing. startActivity comes first because exitClient ends the process and nothing
		// after it runs.
		if ((ConfigUtil.mNewVersonCode > 10) && StringUtil.isNotEmpty(ConfigUtil.mUploadURL)) {
			Intent intent = new Intent();
			intent.setData(Uri.parse(ConfigUtil.mUploadURL));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
			exitClient();
		}
	}
	
	/**
	 * 删除登录数据
	 */
	public void deletePreFile(String str) {
		try {
			// The path is the package data path plus str + ".xml"; for example
			// "login_user_info_data" becomes login_user_info_data.xml there. A missing file is a
			// no-op, and errors are printed and swallowed.
			File file = new File(PreferenceUtil.getDataPath(mActivity.getPackageName().toString()), str + ".xml");
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹出提示对话框
	 */
	private void showDialog() {
		// The positive button dismisses the dialog and then starts logoutThird; the negative
		// button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(R.string.vpin_exit_tip));
		builder.setPositiveButton(R.string.vpin_login_out_btn, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				logoutThird();
			}
		});
		
		builder.setNegativeButton(R.string.dialog_cancel_btn, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * 注册删除监听服务异步任务
	 */
	private void deleteBindTask() {
		// Offline, a toast is shown and the login screen is opened without an unbind request.
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
			gotoActivity();
		} else {
			// No second task starts while one is still running. Channel and user ids come from the
			// "user_bind_info" store and default to "" when absent.
			if (!CommonUtil.isRuning(mDeleteBindTask)) {
				VPinPreferences preferences = VPinPreferences.getInstance(mActivity);
				preferences.openXml("user_bind_info", "bind");
				String channelId = preferences.getString("channel_id", "");
				String userId = preferences.getString("user_id", "");
				mDeleteBindTask = new DeleteBindTask(mActivity, channelId, userId);
				mDeleteBindTask.execute();
			}
		}
	}
	
	private class DeleteBindTask extends JsonPostAsyncTask {
		private Context mContext;
		public DeleteBindTask(Context context, String channelId, String userId) {
			// The current login key goes to JsonPostAsyncTask, which builds the request from
			// pinHead and pinBody.
			super(context, ConfigUtil.getLoginKey());
			this.mContext = context;
		}
		
		@Override
		protected void requestFailed(String error, int statues) {
			// On failure the error text is shown and login still opens, so logout finishes whether
			// or not the unbind succeeds.
			Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
			gotoActivity();
		}
		
		@Override
		protected void handleResponse(JSONArray response) {
			try {
				// Any response leads to the login screen; its content is not read.
				gotoActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Head pinHead() {
			// The head carries service "push_user_del", the login id as account, the login type as
			// a decimal string for role, and a sign that EncryptUtil computes from the service
			// name.
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "push_user_del";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}
		
		@Override
		protected Object pinBody() {
			// The request body is an empty list.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			return list;
		}
	}
	
	/**
	 * 退出客户端
	 */
	private void exitClient() {
		// Finishes every non-null activity in ConfigUtil.activityList, reports the kill to
		// analytics, then kills this process and also calls System.exit.
		for (int i = 0;i < ConfigUtil.activityList.size(); i++) {
			if (ConfigUtil.activityList.get(i) != null) {
				ConfigUtil.activityList.get(i).finish();
			}
		}
		MobclickAgent.onKillProcess(mActivity);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * The left icon toggles the sliding menu and the right icon opens the secondary menu; other
	 * ids are ignored.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_show_left_imageview:
				((SlidingFragmentActivity) mActivity).toggle();
				break;
			case R.id.person_show_right_imageview:
				((SlidingFragmentActivity) mActivity).showSecondaryMenu();
				break;
			}
		}
	};
	
	/**
	 * Sends each tap to its handler by view id; the logout button only opens the confirm dialog.
	 */
	private View.OnClickListener mLayoutOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_config_receive_msg:
				gotoReceiveActivity();
				break;
			case R.id.person_config_feedback_layout:
				gotoFeedBackActivity();
				break;
			case R.id.person_config_about_layout:
				gotoAboutActivity();
				break;
			case R.id.config_about_vesion_layout:
				checkNewVersion();
				break;
			case R.id.person_config_login_out_btn:
				showDialog();
				break;
			}
		}
	};
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// For example, a DOWN at (100,200) and a MOVE to (110,204) give moveX 10 and moveY 4:
			// moveX passes the 5-pixel threshold and the drag is more horizontal than vertical, so
			// the sliding params are refreshed and false is returned.
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A zero start is taken as "no DOWN recorded", so the first MOVE records the start
				// point instead.
				if (mStartX != 0 && mStartY != 0) {
					final float moveX = event.getX() - mStartX;
					final float moveY = event.getY() - mStartY;
					if ((moveX > 5 || moveX < -5) && (Math.abs(moveY) < Math.abs(moveX))) {
						((VPinPersonActivity)mActivity).updateSlidingParams(true, true, CURINDEX);
						return false;
					}
				} else {
					mStartX = event.getX();
					mStartY = event.getY();
				}
				break;
			}
			// Every other event goes to the view's own onTouchEvent, and its result is returned.
			return view.onTouchEvent(event);
		}
	};
	
	/**
	 * Start point of the current gesture, written on DOWN or on the first MOVE and read by the
	 * touch listener.
	 */
	float mStartX;
	float mStartY;
}
