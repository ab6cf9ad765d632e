/*
 * Base activity that screens extend to share common UI helpers. On creation it drops the title
 * bar, records whether the locale language is English, caches screen size and density, and builds
 * a default loading dialog. The helpers cover the soft keyboard, toasts that reuse one mToast,
 * popup windows, progress and loading dialogs, and adding requests to the application's request
 * queue. Every popup helper stores its window in mPopupwindow, so closePopWindow() dismisses
 * whichever popup was shown last. Cancelling a progress or loading dialog that was built with a
 * task can also stop that AsyncTask, and onDestroy closes both dialogs before the activity goes
 * away.
 */
package com.dranebex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.sdk.volley.Request;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.PreferenceUtil;
import com.dranebex.widget.wheel.DateWheelView;
import com.dranebex.widget.wheel.DoubleTextWheelView;
import com.dranebex.widget.wheel.SingleTextWheelView;

import java.io.File;
import java.util.Locale;

/**
 * Subclasses call super.onCreate before setContentView, so the no-title request made there comes
 * before any content is added.
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	protected float mScreenDensity;

	protected Dialog mLoadingDialog;

	/**
	 * Cancel handler shared by the progress and loading dialogs. When isDismiss is false, onCancel
	 * does nothing, so the task keeps running.
	 */
	class LoadingDialogCancelListener implements DialogInterface.OnCancelListener {
		AsyncTask<?, ?, ?> task;

		boolean isDismiss = true;

		/**
		 * getLoadingDialog(String, Context, AsyncTask) always passes true here, while
		 * getProgressDialog passes its alow flag.
		 */
		LoadingDialogCancelListener(AsyncTask<?, ?, ?> task, boolean isDismiss) {
			this.task = task;
			this.isDismiss = isDismiss;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (isDismiss) {
				dialog.dismiss();
				// The task is only cancelled when CommonUtil.isRuning accepts it, and any
				// exception from cancel(true) is ignored, so the dialog is still dismissed.
				if (CommonUtil.isRuning(task)) {
					try {
						task.cancel(true);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	protected ProgressDialog mProgressDialog;

	/**
	 * Toast reused by showToast(CharSequence, Context) and the toastIfActive methods so that a new
	 * message replaces the text already on screen.
	 */
	private Toast mToast = null;

	protected static int DELAYED_TIME = 200;

	public PopupWindow mPopupwindow;

	public View vPopupWindow;

	/**
	 * For example, a locale of en_US has the language "en" and gives 1, while zh or fr gives 0.
	 */
	protected int mLanguageType = 0;// 0,中文；1，英文

	protected static final int ADD = 101;
	protected static final int EDIT = 102;
	protected static final int DELETE = 103;
	protected static final int QUERY = 104;

	/**
	 * Any message sent to this handler, whatever its what value, finishes the activity.
	 */
	protected Handler mBackHandler = new Handler() {
		public void handleMessage(Message msg) {
			finish();
		};
	};
	protected static final int VISIBLE = View.VISIBLE;
	protected static final int INVISIBLE = View.INVISIBLE;
	protected static final int GONE = View.GONE;

	/** 屏幕宽度 */
	protected int mScreenWidth;
	/** 屏幕高度 */
	protected int mScreenHeigth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// requestWindowFeature must run before content is added to the window, which is why it is
		// called here in onCreate ahead of a subclass's setContentView.
		setNoTitle();
		if (Locale.getDefault().getLanguage().equals("en")) {
			mLanguageType = 1;
		} else {
			mLanguageType = 0;
		}
		/** 获取屏幕宽高 */
		getHWScreen();
		// Built with no task, so cancelling this default dialog only dismisses it. showLoading
		// shows it when given empty text.
		mLoadingDialog = getLoadingDialog(getString(R.string.loading));
	}

	protected void onResume() {
		super.onResume();
	};

	protected void onPause() {
		super.onPause();
	};

	@Override
	protected void onDestroy() {
		// The loading and progress dialogs are dismissed while the activity window still exists.
		closeLoadingDialog();
		closeProgressDialog();
		// Both close methods swallow exceptions, so a failed dismiss cannot stop super.onDestroy
		// from running.
		super.onDestroy();
	}

	/**
	 * 无标题
	 */
	private void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 获取当前手机屏幕的宽高和密度
	 */
	private void getHWScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		mScreenWidth = dm.widthPixels;
		// 窗口高度
		mScreenHeigth = dm.heightPixels;
		// 屏幕密度
		mScreenDensity = dm.density;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyWord(EditText edit) {
		if (edit != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}

	/**
	 * 关闭软件盘
	 */
	public void hideSoftKeyWord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// When nothing has focus, or the focused view is not attached to a window, the call is
		// skipped and nothing is hidden.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 加粗
	 */
	public void setTextStyle(TextView tv) {
		tv.getPaint().setFakeBoldText(true);
	}

	/**
	 * 设置EDittext可编辑还是不可编辑
	 * 
	 * @param edit
	 */
	public void setEditEnable(EditText edit, boolean enable) {
		// Only focus and the cursor are changed, so the field stays enabled and its text can still
		// be set from code.
		edit.setFocusable(enable);
		edit.setFocusableInTouchMode(enable);
		edit.setCursorVisible(enable);
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param msg
	 */
	protected void showToast(CharSequence msg, Context ctx) {
		// Toast.setText works only on a toast whose view has the standard message view, so a
		// custom-layout toast is replaced rather than updated. The ctx argument is used only when
		// a new toast is made.
		if (mToast == null || !isTextToast(mToast)) {
			mToast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	/**
	 * 显示成自定义的toast
	 * 
	 * @param text
	 */
	protected void showToast(String text, Context contx) {
		mToast = getVpinToast(text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * 显示成自定义的toast
	 * 
	 * @param resId
	 */
	protected void showToast(int resId, Context contx) {
		String message = contx.getResources().getString(resId);
		// The toast is held in a local variable, so mToast keeps its earlier value and later reuse
		// is not affected.
		Toast toast = getVpinToast(message, Toast.LENGTH_SHORT);
		toast.show();
	}

	protected void showToast(int resId, Context contx, int duration) {
		String message = contx.getResources().getString(resId);
		mToast = getVpinToast(message, duration);
		mToast.show();
	}

	/**
	 * Inflates vpin_toast_layout, puts the text into vpin_toast_text, and centers the toast with
	 * no offset. The toast is built on the application context.
	 */
	private Toast getVpinToast(String text, int duration) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.vpin_toast_layout, null);
		TextView textView = (TextView) layout.findViewById(R.id.vpin_toast_text);
		textView.setText(text);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(layout);
		return toast;

	}

	/**
	 * When flag is true, pressing the button also finishes the activity. Dismissing the dialog
	 * with the back key does not finish it, since the dialog stays cancelable by default.
	 */
	protected void openPromptDialog(int titleId, int btnId, Context ctx, final boolean flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(titleId);
		builder.setPositiveButton(btnId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface anDialog, int which) {
				anDialog.dismiss();
				if (flag) {
					finish();
				}
			}
		});
		final Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示Pop窗口
	 */
	public void showPopWindow(int resId, View view, int offX, int offY, boolean isCenter) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vPopupWindow = layoutInflater.inflate(resId, null, true);
		mPopupwindow = new PopupWindow(vPopupWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup gets a non-null background and is made focusable, so the back key and touches
		// outside it can dismiss it.
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setFocusable(true);
		mPopupwindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// When not centered, the popup drops down below view, shifted by offX and offY. When
		// centered, the offsets are ignored and it sits in the middle of view's window.
		if (isCenter == false) {
			mPopupwindow.showAsDropDown(view, offX, offY);
		} else {
			mPopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 显示Pop窗口
	 */
	public void showPopWindow(int resId, View view, int offX, int offY, boolean isCenter, int animId) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vPopupWindow = layoutInflater.inflate(resId, null, true);
		mPopupwindow = new PopupWindow(vPopupWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setFocusable(true);
		// Same as the overload above, except the caller chooses the window animation.
		mPopupwindow.setAnimationStyle(animId);
		if (isCenter == false) {
			mPopupwindow.showAsDropDown(view, offX, offY);
		} else {
			mPopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 显示Pop窗口 fill_parent
	 */
	public void showPopWindow(int resId, View view, int gravity) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vPopupWindow = layoutInflater.inflate(resId, null, true);
		// The inflated root fills the screen over a translucent black backdrop. A click on that
		// backdrop closes the popup, while children that handle their own clicks do not pass them
		// on.
		vPopupWindow.setBackgroundColor(Color.parseColor("#b0000000"));
		vPopupWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePopWindow();
			}
		});
		// The gravity argument places the popup, with zero offsets.
		mPopupwindow = new PopupWindow(vPopupWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setFocusable(true);
		mPopupwindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupwindow.showAtLocation(view, gravity, 0, 0);
	}

	public void showDatePopupWindow(View view, String submitStr, DateWheelView.OnDateSelectListener onDateSelectListener, int yearType) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This local variable hides the vPopupWindow field, so the field keeps the view from the
		// last showPopWindow call. The same holds for the two text-wheel popups below.
		View vPopupWindow = layoutInflater.inflate(R.layout.vpin_date_wheel_popup_view, null, true);
		DateWheelView dateWheelView = (DateWheelView) vPopupWindow.findViewById(R.id.vpin_date_wheel_view);
		// The wheel view gets the submit text, the listener and yearType before it is shown, then
		// opens with the input-method animation over a dimmed full screen.
		dateWheelView.setData(submitStr, onDateSelectListener, yearType);
		vPopupWindow.setBackgroundColor(Color.parseColor("#99000000"));
		vPopupWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePopWindow();
			}
		});
		mPopupwindow = new PopupWindow(vPopupWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setFocusable(true);
		mPopupwindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		mPopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void showTextPopupWindow(View view, String[] args, String submitStr, SingleTextWheelView.OnTextSelectListener onTextSelectListener, int prioIndex) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = layoutInflater.inflate(R.layout.vpin_text_wheel_popup_view, null, true);
		SingleTextWheelView textWheelView = (SingleTextWheelView) vPopupWindow.findViewById(R.id.vpin_text_wheel_view);
		// prioIndex is passed to the wheel as it stands, with no range check here.
		textWheelView.setData(args, submitStr, onTextSelectListener, prioIndex);
		vPopupWindow.setBackgroundColor(Color.parseColor("#99000000"));
		vPopupWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePopWindow();
			}
		});
		mPopupwindow = new PopupWindow(vPopupWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setFocusable(true);
		mPopupwindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		mPopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void showDoubleTextPopupWindow(View view, String[] arg1, String[] arg2, String submitStr, DoubleTextWheelView.OnDoubleTextSelectListener onDoubleTextSelectListener, int currentIndex1,
			int currentIndex2) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = layoutInflater.inflate(R.layout.vpin_double_text_wheel_popup_view, null, true);
		DoubleTextWheelView doubleTextWheelView = (DoubleTextWheelView) vPopupWindow.findViewById(R.id.vpin_double_text_wheel_view);
		// Both wheels get their own string array and starting index, and one listener handles the
		// selection.
		doubleTextWheelView.setData(arg1, arg2, submitStr, onDoubleTextSelectListener, currentIndex1, currentIndex2);
		vPopupWindow.setBackgroundColor(Color.parseColor("#99000000"));
		vPopupWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePopWindow();
			}
		});
		mPopupwindow = new PopupWindow(vPopupWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setFocusable(true);
		mPopupwindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		mPopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 关闭弹出窗口
	 */
	protected void closePopWindow() {
		// A window that is not showing, or a null field, is left alone, so this is safe to call
		// repeatedly.
		if (mPopupwindow != null && mPopupwindow.isShowing()) {
			/* 关闭popwindow */
			mPopupwindow.dismiss();
		}
	}

	/**
	 * Used for popups the caller holds itself rather than the one in mPopupwindow.
	 */
	public void closePopWindow(PopupWindow pw) {
		if (pw != null && pw.isShowing()) {
			/* 关闭popwindow */
			pw.dismiss();
		}
	}

	/**
	 * 显示加载圈条
	 */
	public void showProgressDialog(String txt, Context ctx, AsyncTask<?, ?, ?> task, boolean alow) {
		// Builds a new dialog each time and replaces mProgressDialog, so closeProgressDialog acts
		// on the most recent one.
		getProgressDialog(txt, ctx, task, alow).show();
	}

	/**
	 * 得到加载圈条
	 * 
	 * @param txt
	 * @param ctx
	 * @param task
	 * @param alow
	 */
	public ProgressDialog getProgressDialog(String txt, Context ctx, AsyncTask<?, ?, ?> task, boolean alow) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage(txt);
		dialog.setIndeterminate(true);
		// alow controls two things: whether back or an outside touch can cancel, and whether a
		// cancel dismisses the dialog and stops the task. For example, with alow false the
		// listener does nothing even if cancel() is called from code.
		dialog.setCancelable(alow);
		dialog.setOnCancelListener(new LoadingDialogCancelListener(task, alow));
		mProgressDialog = dialog;
		return mProgressDialog;
	}

	/**
	 * 关闭加载圈条
	 */
	public void closeProgressDialog() {
		try {
			// The field is cleared only after a showing dialog is dismissed. A dialog that was
			// built but never shown stays referenced.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			// no op
		}
	}

	/**
	 * 显示加载圈条
	 */
	public void showLoadingDialog(int txt, Context ctx, AsyncTask<?, ?, ?> task) {
		getLoadingDialog(txt, ctx, task).show();
	}

	/**
	 * 得到加载圈条
	 * 
	 * @param txt
	 * @param ctx
	 * @param task
	 */
	public Dialog getLoadingDialog(int txt, Context ctx, AsyncTask<?, ?, ?> task) {
		// Resolves the string resource through this activity, not through ctx.
		return getLoadingDialog(getString(txt), ctx, task);
	}

	/**
	 * 得到加载圈条
	 * 
	 * @param txt
	 * @param ctx
	 * @param task
	 */
	public Dialog getLoadingDialog(String txt, Context ctx, AsyncTask<?, ?, ?> task) {
		View loadingDialogContentView = LayoutInflater.from(this).inflate(R.layout.vpin_loading_dialog, null);
		TextView msg = (TextView) loadingDialogContentView.findViewById(R.id.loading_dialog_msg);
		msg.setText(txt);
		// Uses the loading_trans style. Cancelling stops the given task through the listener,
		// which is always created with isDismiss true.
		mLoadingDialog = new Dialog(ctx, R.style.loading_trans);
		mLoadingDialog.setOnCancelListener(new LoadingDialogCancelListener(task, true));
		mLoadingDialog.setContentView(loadingDialogContentView);
		// The animation is set on the window's layout attributes after setContentView and before
		// the dialog is shown.
		mLoadingDialog.getWindow().getAttributes().windowAnimations = R.style.loading_dialog_animation;
		return mLoadingDialog;
	}

	/**
	 * 关闭加载圈条
	 */
	public void closeLoadingDialog() {
		try {
			// Clearing the field here means the next showLoading with empty text builds a fresh
			// default dialog.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		} catch (Exception e) {
			// no op
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the activity itself, and are not consumed by a child view, hide
		// the keyboard, and only on ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideSoftKeyWord();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 删除自己的偏好文件
	 */
	public void deletePreFile(String prefile) {
		try {
			// The name gets ".xml" added, so "user" deletes user.xml under the directory from
			// PreferenceUtil.getDataPath. The result of delete is not checked.
			File f = new File(PreferenceUtil.getDataPath(getPackageName().toString()), prefile + ".xml");
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isTextToast(Toast toast) {
		View v = toast.getView();
		// A toast with no view yet, or one whose view has the standard message view, counts as a
		// text toast that setText can update.
		return v == null || v.findViewById(android.R.id.message) != null;
	}

	/**
	 * Starts the intent; where the component it names is not installed, any app that handles its
	 * action and data is used instead.
	 */
	protected void startActivityOrAny(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Removing the component turns the explicit intent into an implicit one, resolved by
			// its action, data and categories. This changes the caller's Intent object.
			intent.setComponent(null);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void toastIfActive(String message) {
		// A null or empty message shows nothing. New toasts are centered vertically. A reused
		// toast keeps the duration and gravity it was created with.
		if (!TextUtils.isEmpty(message)) {
			if (mToast == null || !isTextToast(mToast)) {
				mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			} else {
				mToast.setText(message);
			}
			mToast.show();
		}
	}

	public void toastIfActive(int messageId) {
		// 0 is not a valid resource id, so it is treated as "no message".
		if (messageId != 0) {
			if (mToast == null || !isTextToast(mToast)) {
				mToast = Toast.makeText(this, messageId, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			} else {
				mToast.setText(messageId);
			}
			mToast.show();
		}
	}

	public void addRequest(Request<?> request, Object tag) {
		// With a null tag, the request keeps whatever tag it already had before it is added to the
		// shared application queue.
		if (tag != null) {
			request.setTag(tag);
		}
		BaseApplication.getInst().getRequestQueue().add(request);
	}

	/**
	 * Unlike the task-taking overload, this one sets no cancel listener and always uses this
	 * activity as the context. It also replaces mLoadingDialog.
	 */
	public Dialog getLoadingDialog(String txt) {
		View loadingDialog = LayoutInflater.from(this).inflate(R.layout.vpin_loading_dialog, null);
		TextView msg = (TextView) loadingDialog.findViewById(R.id.loading_dialog_msg);
		msg.setText(txt);
		mLoadingDialog = new Dialog(this, R.style.loading_trans);
		mLoadingDialog.setContentView(loadingDialog);
		mLoadingDialog.getWindow().getAttributes().windowAnimations = R.style.loading_dialog_animation;
		return mLoadingDialog;
	}

	public void showLoading(String txt) {
		// With empty text the dialog already held in mLoadingDialog is shown again, or a default
		// one is built if none is held.
		if (!TextUtils.isEmpty(txt)) {
			// Non-empty text always builds a new dialog. The older one is not dismissed here.
			mLoadingDialog = getLoadingDialog(txt);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = getLoadingDialog(getString(R.string.loading));
		}
		mLoadingDialog.show();
	}

	public void cancelLoading() {
		if (mLoadingDialog != null) {
			// cancel() dismisses the dialog and runs its cancel listener, if it has one, which can
			// stop the task. The field is not cleared, so showLoading with empty text shows the
			// same dialog again.
			mLoadingDialog.cancel();
		}
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param messageId
	 */
	public void toastLongIfActive(int messageId) {
		if (messageId != 0) {
			// A reused toast only has its text changed, so if it was first made short, it stays
			// short here.
			if (mToast == null || !isTextToast(mToast)) {
				mToast = Toast.makeText(this, messageId, Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			} else {
				mToast.setText(messageId);
			}
			mToast.show();
		}
	}
}
