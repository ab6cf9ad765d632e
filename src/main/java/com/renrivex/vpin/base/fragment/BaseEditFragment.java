/*
 * Base fragment for edit screens that supplies shared UI helpers: custom-layout and system toasts,
 * a full-screen wheel picker popup, loading dialogs tied to AsyncTask cancellation, and a way to
 * put network requests on the application's request queue. mActivity is captured in onAttach, and
 * the toast and popup builders inflate through it, so they need the fragment to be attached.
 * mLoadingDialog is one shared slot: every getLoadingDialog overload and showLoading overwrite it,
 * while closeLoadingDialog and cancelLoading act on whatever it currently holds.
 */
package com.renrivex.vpin.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.sdk.volley.Request;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.dranebex.utils.CommonUtil;
import com.dranebex.widget.wheel.SingleTextWheelView;
import com.dranebex.widget.wheel.SingleTextWheelView.OnTextSelectListener;

public class BaseEditFragment extends Fragment {
	protected Activity mActivity;
	protected Dialog mLoadingDialog;
	public PopupWindow mPopupwindow;
	
	/**
	 * Holds the last toast shown through the caching methods, so repeated messages replace its
	 * text instead of stacking new toasts; it may hold either a makeText toast or a custom-layout
	 * one.
	 */
	private Toast mToast = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prepares a default dialog with the loading text up front, so showLoading with an empty
		// message has one to reuse; this overload builds it from getActivity(), which is already
		// set when onCreate runs.
		mLoadingDialog=this.getLoadingDialog(this
				.getString(R.string.loading));
	}
	
	/**
	 * A String argument makes Java pick the String overload below, so this one only handles other
	 * CharSequence types such as spanned text.
	 */
	protected void showToast(CharSequence text, Context context) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	protected void showToast(String text, Context context) {
		mToast = getVpinToast(text, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/**
	 * Unlike the other overloads this keeps the toast local, so mToast is left unchanged.
	 */
	protected void showToast(int id, Context context) {
		String text = context.getResources().getString(id);
		Toast toast = getVpinToast(text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	protected void showToast(int id, Context context, int duration) {
		String text = context.getResources().getString(id);
		mToast = getVpinToast(text, duration);
		mToast.show();
	}
	
	/**
	 * Builds a centred toast from the app's own layout; a toast made with new Toast and setView is
	 * not one that setText may change, which is why toastIfActive guards its setText calls.
	 */
	private Toast getVpinToast(String text, int duration) {
		View toastRoot = mActivity.getLayoutInflater().inflate(
				R.layout.vpin_toast_layout, null);
		TextView messageTextView = (TextView) toastRoot
				.findViewById(R.id.vpin_toast_text);
		messageTextView.setText(text);
		Toast toast = new Toast(mActivity.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(toastRoot);
		return toast;
	}
	
	public void showTextPopupWindow(View relative, String[] dataSet,
			String firstElement, OnTextSelectListener listener, int selectIndex) {
		LayoutInflater layoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View wheelContent = layoutInflater.inflate(
				R.layout.vpin_text_wheel_popup_view, null, true);
		SingleTextWheelView wheelViewText = (SingleTextWheelView) wheelContent
				.findViewById(R.id.vpin_text_wheel_view);
		wheelViewText.setData(dataSet, firstElement, listener, selectIndex);
		// Semi-transparent black backdrop covering the screen; tapping it outside the wheel closes
		// the popup.
		wheelContent.setBackgroundColor(Color.parseColor("#99000000"));
		wheelContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopWindow();
			}
		});
		mPopupwindow = new PopupWindow(wheelContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A non-null background together with setFocusable(true) lets the popup take the back key
		// and dismiss; each call replaces mPopupwindow, so closePopWindow only reaches the latest
		// popup.
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setFocusable(true);
		mPopupwindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		mPopupwindow.showAtLocation(relative, Gravity.CENTER, 0,
				0);
	}
	
	protected void closePopWindow() {
		if (mPopupwindow != null && mPopupwindow.isShowing()) {
			mPopupwindow.dismiss();
		}
	}
	
	public void showLoadingDialog(int txtResId, Context context, AsyncTask<?, ?, ?> task) {
		Dialog dialog = getLoadingDialog(txtResId, context, task);
		dialog.show();
	}
	
	public Dialog getLoadingDialog(int txtResId, Context context, AsyncTask<?, ?, ?> task) {
		String message = getString(txtResId);
		return getLoadingDialog(message, context, task);
	}
	
	/**
	 * Cancelling the dialog, for example with the back key, runs LoadingDialogCancelListener,
	 * which dismisses it and cancels task; the dialog is also stored in mLoadingDialog so
	 * closeLoadingDialog can dismiss it later.
	 */
	public Dialog getLoadingDialog(String message, Context context, AsyncTask<?, ?, ?> task) {
		View dialogContent = LayoutInflater.from(mActivity).inflate(
				R.layout.vpin_loading_dialog, null);
		TextView tipsText = (TextView) dialogContent
				.findViewById(R.id.loading_dialog_msg);
		tipsText.setText(message);
		mLoadingDialog =  new Dialog(context, R.style.loading_trans);
		mLoadingDialog.setOnCancelListener(new LoadingDialogCancelListener(task, true));
		mLoadingDialog.setContentView(dialogContent);
		LayoutParams lp = mLoadingDialog.getWindow().getAttributes();
		lp.windowAnimations = R.style.loading_dialog_animation;// 设置对话框的style
		return mLoadingDialog;
	}
	
	/**
	 * Clears mLoadingDialog after dismissing it, so the next showLoading builds a fresh dialog;
	 * any exception raised while dismissing is ignored.
	 */
	public void closeLoadingDialog() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Ties a loading dialog to its background task: with isDismiss set, cancelling the dialog also
	 * stops the task.
	 */
	class LoadingDialogCancelListener implements OnCancelListener {
		AsyncTask<?, ?, ?> task;
		boolean isDismiss = true;
		LoadingDialogCancelListener(AsyncTask<?, ?, ?> task, boolean isDismiss) {
			this.task = task;
			this.isDismiss = isDismiss;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			if (isDismiss) {
				dialog.dismiss();
				// cancel(true) asks the task to interrupt its thread; it is called only when
				// CommonUtil.isRuning reports the task as running, and any exception from it is
				// ignored.
				if (CommonUtil.isRuning(task)) {
					try {
						task.cancel(true);
					} catch (Exception e) {

					}
				}
			}
		}
	}
	
	/**
	 * Reuses mToast when possible; setText throws a RuntimeException on a toast built with a
	 * custom view, as getVpinToast makes, so that case falls back to a fresh makeText toast.
	 */
	public void toastIfActive(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		} else {
			try {
				mToast.setText(msg);
			} catch (RuntimeException e) {
				mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			}
		}
		mToast.show();
	}
	
	/**
	 * Same reuse scheme as the String version; a resId of 0 is treated as no message.
	 */
	public void toastIfActive(int resId) {
		if (resId == 0) {
			return;
		}
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		} else {
			try {
				mToast.setText(resId);
			} catch (RuntimeException e) {
				mToast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			}
		}
		mToast.show();
	}
	
	 /**
	  * Unlike the three-argument overloads, this builds a dialog with no cancel listener and uses
	  * the fragment's activity as its context.
	  */
	 public Dialog getLoadingDialog(String message) {
			View dialogContent = LayoutInflater.from(getActivity()).inflate(
					R.layout.vpin_loading_dialog, null);
			TextView tipsText = (TextView) dialogContent
					.findViewById(R.id.loading_dialog_msg);
			tipsText.setText(message);
			mLoadingDialog = new Dialog(getActivity(), R.style.loading_trans);
			mLoadingDialog.setContentView(dialogContent);
			LayoutParams lp = mLoadingDialog.getWindow().getAttributes();
			lp.windowAnimations = R.style.loading_dialog_animation;// 设置对话框的style
			return mLoadingDialog;
	}
	 
	 /**
	  * A non-null tag is set on the request so requests can be grouped by it; the request goes on
	  * the single queue held by BaseApplication.
	  */
	 public void addRequest(Request<?> request, Object tag) {
			if (tag != null) {
				request.setTag(tag);
			}
			BaseApplication.getInst().getRequestQueue().add(request);
		}
	 
	public void showLoading(String msg) {
		// An empty message reuses the current mLoadingDialog, if there is one, instead of building a new one.
		if (!TextUtils.isEmpty(msg) || mLoadingDialog == null) {
			// The old dialog is dismissed before being replaced, since afterwards no field refers
			// to it.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			// When the slot is null and the message is empty, the dialog falls back to the
			// R.string.loading text.
			mLoadingDialog = getLoadingDialog(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
		}
		mLoadingDialog.show();
	}
	
	/**
	 * Keeps the reference, so a later showLoading with an empty message shows this same dialog
	 * again.
	 */
	public void cancelLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
	
}
