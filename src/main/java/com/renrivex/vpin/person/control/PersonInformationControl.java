/*
 * Holds the logged-in user's editable profile fields and keeps them in sync with the server and
 * with local storage. initData loads the fields from the "login_user_info_data"/"info" preferences
 * and records mOldKeyValue as a snapshot. uploadImg posts avatar bytes and, on success, sets
 * mIconUrl to the returned URL and caches the image. saveInformation posts every field via
 * "vitae_info_mod". On success saveDataAtLocal writes the fields back, "icon_url_change" is
 * broadcast and goBack runs, in that order.
 */
package com.renrivex.vpin.person.control;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.FileUploadAsyncTask;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.DBColumns;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class PersonInformationControl extends BaseActivity {
	/**
	 * Loaded from the "isCheck" preference (default false) and never written back by this class.
	 */
	protected boolean isCheck;
	/**
	 * storeImage deletes the file at this URI once the uploaded image has been cached.
	 */
	protected Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	/**
	 * Concatenation of the field values at load time; rebuilding it later shows whether anything
	 * changed. Example: icon "", name "Ann", sex 1, phone "123", birthday "", exp -2, degree 0,
	 * work time -1 gives "Ann1123-20-1".
	 */
	protected String mOldKeyValue;
	protected String mName;
	protected int mSex = 0;
	protected int mExp;
	protected String mBirthday;
	protected String mPhone;
	protected String mIconUrl;
	protected int mDegree;
	protected int mWorkTime;
	private VPinPreferences mVPinPreferences;
	private SaveDataTask mSaveDataTask;
	private UploadImgTask mUploadImgTask;

	/**
	 * True only while an avatar upload task is in flight; both upload callbacks reset it.
	 */
	protected boolean isUploadImg;
	protected static final int TAKE_PHOTO = 100;
	protected static final int TAKE_ALBUM = 101;
	protected static final int TAKE_CANCEL = 102;
	protected static final int EDIT_ICON_TAG = 0x0;
	protected static final int EDIT_NAME_TAG = 0x1;
	protected static final int EDIT_SEX_TAG = 0x2;
	protected static final int EDIT_PHONE_TAG = 0x3;
	protected static final int EDIT_BIRTHDAY_TAG = 0x4;
	protected static final int EDIT_EXP_TAG = 0x5;
	protected static final int EDIT_STATE_TAG = 0x6;
	protected static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";

	/**
	 * Missing or unparsable values fall back to sex 0, experience -2, degree 0 and work time -1. A
	 * stored birthday is converted with DateUtil.formatDate(…, 3, 2), the reverse of the (2, 3)
	 * conversion used when saving and sending.
	 */
	protected void initData() {
		mVPinPreferences = VPinPreferences.getInstance(mContext);
		mVPinPreferences.openXml("login_user_info_data", "info");
		mIconUrl = mVPinPreferences.getString("icon_url", "");
		mName = mVPinPreferences.getString("name", "");
		String sex = mVPinPreferences.getString("sex", "");
		mSex = StringUtil.stringToInteger(sex, 0);
		mPhone = mVPinPreferences.getString("phone", "");
		mBirthday = mVPinPreferences.getString("birthday", "");
		if (StringUtil.isNotEmpty(mBirthday)) {
			mBirthday = DateUtil.formatDate(mBirthday, 3, 2);
		} else {
			mBirthday = "";
		}
		mExp = StringUtil.stringToInteger(
				mVPinPreferences.getString("work_exp", ""), -2);
		String degree = mVPinPreferences.getString("topEdu", "");
		mDegree = StringUtil.stringToInteger(degree, 0);
		mWorkTime = StringUtil.stringToInteger(
				mVPinPreferences.getString("officeTime", ""), -1);
		isCheck = mVPinPreferences.getBoolean("isCheck", false);
		mOldKeyValue = mIconUrl + mName + mSex + mPhone + mBirthday + mExp
				+ mDegree + mWorkTime;
	}

	/**
	 * Returns a new array holding the same items, in the same order, as R.array.person_exp_menu.
	 */
	protected String[] getExprienceItems() {
		List<String> list = new ArrayList<String>();
		final String[] items = getResources().getStringArray(
				R.array.person_exp_menu);
		for (int i = 0; i < items.length; i++) {
			list.add(items[i]);
		}
		String[] exprienceItems = new String[list.size()];
		list.toArray(exprienceItems);
		return exprienceItems;
	}

	/**
	 * Writes the fields under the same keys initData reads, so a later initData sees the saved
	 * values. The icon URL also goes to the per-login-type "vpin_login_data_" preferences,
	 * committed synchronously. The login history update runs on a separate thread.
	 */
	private void saveDataAtLocal() {
		mVPinPreferences = VPinPreferences.getInstance(mContext);
		mVPinPreferences.openXml("login_user_info_data", "info");
		mVPinPreferences.putString("icon_url", mIconUrl);
		mVPinPreferences.putString("name", mName);
		mVPinPreferences.putString("sex", mSex + "");
		mVPinPreferences.putString("phone", mPhone);
		mVPinPreferences.putString("birthday",
				DateUtil.formatDate(mBirthday, 2, 3));
		mVPinPreferences.putString("topEdu", mDegree + "");
		mVPinPreferences.putString("work_exp", mExp + "");
		mVPinPreferences.putString("officeTime", mWorkTime + "");

		SharedPreferences mShared = getSharedPreferences("vpin_login_data_"
				+ ConfigUtil.getLoginType(), Context.MODE_PRIVATE);
		mShared.edit().putString("login_icon_url", mIconUrl)
				.commit();

		new Thread(new Runnable() {
			@Override
			public void run() {
				updateLoginHistory();
			}
		}).start();
	}

	/**
	 * Looks up LoginHistory rows whose email equals the login account, and rewrites them with the
	 * first row's email and type plus the new icon_url. No match means no update. Exceptions are
	 * printed and swallowed, and the cursor is always closed.
	 */
	private void updateLoginHistory() {
		Cursor cursor = null;
		try {
			String where = "email=?";
			String[] whereArgs = new String[] { String.valueOf(ConfigUtil
					.getLoginAccount()) };
			cursor = getContentResolver().query(
					DBColumns.LoginHistory.CONTENT_URI, null, where, whereArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				String email = cursor.getString(cursor
						.getColumnIndex("email"));
				int type = cursor.getInt(cursor
						.getColumnIndex("type"));
				ContentValues values = new ContentValues();
				values.put("email", email);
				values.put("icon_url", mIconUrl);
				values.put("type", type);
				// The update uses the same selection as the query, so every matching row gets the
				// new icon.
				getContentResolver().update(
						DBColumns.LoginHistory.CONTENT_URI, values, where,
						whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Same connectivity and still-running guard as uploadImg.
	 */
	protected void saveInformation() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mSaveDataTask)) {
				mSaveDataTask = new SaveDataTask();
				mSaveDataTask.execute();
			}
		}
	}

	/**
	 * isUploadImg is set only when a new task actually starts, so it stays unchanged when offline
	 * or when an upload is already running.
	 */
	protected void uploadImg(byte[] fileData) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mUploadImgTask)) {
				isUploadImg = true;
				mUploadImgTask = new UploadImgTask(fileData);
				mUploadImgTask.execute();
			}
		}
	}

	/**
	 * Runs on a new thread. It decodes the bytes, saves the bitmap into the image directory under
	 * a name taken from the URL, then deletes the temp file. An exception skips the delete, but
	 * the bitmap is still recycled.
	 */
	private void storeImage(final byte[] data, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ImageUtil.bytes2Bitmap(data);
					ImageUtil.storeImageToSD(bitmap, ImageUtil.getFileName(url),
							DBQueryUtils.getImgDir());
					File file = new File(imageUri.getPath());
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		}).start();
	}

	/**
	 * Called only after a successful save, once local data is written and the broadcast is sent.
	 */
	protected abstract void goBack();

	private class SaveDataTask extends JsonPostAsyncTask {
		public SaveDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "vitae_info_mod";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

		/**
		 * Sends the same values saveDataAtLocal stores, with the birthday converted the same way.
		 */
		@Override
		protected Object pinBody() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", mName);
			map.put("sex", mSex + "");
			map.put("birthdate", DateUtil.formatDate(mBirthday, 2, 3));
			map.put("phone", mPhone);
			map.put("icon", mIconUrl);
			map.put("workExp", mExp + "");
			map.put("topEdu", mDegree + "");
			map.put("officeTime", mWorkTime + "");
			list.add(map);
			return list;
		}

		@Override
		protected void requestFailed(String errmsg, int code) {
			closeLoadingDialog();
			// Codes 412 and 413 bring up a relogin prompt whose button broadcasts
			// "com.renrivex.vpin.relogin". Other failures only show the message.
			if (code == 413 || code == 412) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(mContext.getResources().getString(
						R.string.vpin_relogin_tip));
				builder.setPositiveButton(R.string.vpin_relogin_btn,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								sendBroadcast(new Intent(
										"com.renrivex.vpin.relogin"));
							}
						});
				builder.show();
			} else {
				showToast(errmsg, mContext);
			}
		}

		@Override
		protected void handleResponse(JSONArray jArray) {
			closeLoadingDialog();
			saveDataAtLocal();
			sendBroadcast(new Intent("icon_url_change"));
			goBack();
		}
	}

	/**
	 * Captures mIconUrl at construction so a failed upload can restore it.
	 */
	private class UploadImgTask extends FileUploadAsyncTask {

		private byte[] fileData;
		private String previousIconUrl;

		public UploadImgTask(byte[] fileData) {
			super(mContext, fileData);
			this.fileData = fileData;
			previousIconUrl = mIconUrl;
		}

		/**
		 * Appends service, account, role and sign as query parameters to the given URL, and logs
		 * the full URL at info level.
		 */
		@Override
		protected String pinPath(String url) {
			StringBuffer sb = new StringBuffer();
			sb.append(url);
			String service = "file_upload_avatar";
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String sign = "";
			sb.append("service=" + service);
			sb.append("&");
			sb.append("account=" + account);
			sb.append("&");
			sb.append("role=" + role);
			sb.append("&");
			sb.append("sign=" + sign);
			Log.i("debug", sb.toString());
			return sb.toString();
		}

		@Override
		public void pushProgress(int progress) {
		}

		@Override
		protected void requestFailed(String errmsg, int code) {
			isUploadImg = false;
			showToast(errmsg, mContext);
			// A failed upload keeps the icon URL from before the upload, so a later save sends it.
			mIconUrl = previousIconUrl;
		}

		/**
		 * Uses "url" from the first element. A non-empty URL is cached and becomes mIconUrl; an
		 * empty URL, an empty or null array, or a JSON error sets mIconUrl to "" rather than
		 * restoring the previous value as requestFailed does.
		 */
		@Override
		protected void handleResponse(JSONArray jArray) {
			isUploadImg = false;
			try {
				if (jArray != null && jArray.length() > 0) {
					String url = JSONParseUtil.getValue(jArray.getJSONObject(0),
							"url", "");
					if (StringUtil.isNotEmpty(url)) {
						storeImage(fileData, url);
						mIconUrl = url;
					} else {
						mIconUrl = "";
					}
				} else {
					mIconUrl = "";
				}
			} catch (JSONException e) {
				mIconUrl = "";
			}
		}
	}

	private void cancelTask() {
		if (mSaveDataTask != null && !mSaveDataTask.isCancelled()) {
			mSaveDataTask.cancel(true);
		}
		if (mUploadImgTask != null && !mUploadImgTask.isCancelled()) {
			mUploadImgTask.cancel(true);
		}
	}

	/**
	 * Cancels pending save and upload tasks before teardown.
	 */
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
}
