/*
 * Base activity for editing the basic résumé profile. initData loads the fields from the
 * "login_user_info_data"/"info" preferences, and subclasses edit the protected fields.
 * saveInformation then posts them to the "vitae_info_mod" service; on success saveDataAtLocal
 * writes them back to the same preferences before the subclass's saveResult runs. Avatar upload
 * runs separately through uploadImg. A successful upload replaces mIconUrl and caches the image on
 * a background thread, so a later save sends the new URL. Each task needs a network connection and
 * is skipped while CommonUtil.isRuning reports the previous instance as running.
 */
package com.renrivex.vpin.person.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.FileUploadAsyncTask;
import com.dranebex.net.JsonPostAsyncTask;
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
import org.json.JSONObject;

/**
 * 创建个人简历控制
 * 
 */
public abstract class PersonCVCreateControl extends BaseActivity {

	/**
	 * Temporary image location; storeImage deletes the file at this path once an uploaded avatar
	 * has been written to the image directory.
	 */
	protected final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
	protected Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	/**
	 * 保存数据
	 */
	private SaveDataTask mSaveDataTask;
	/**
	 * 头像地址
	 */
	protected String mIconUrl;
	/**
	 * 用户姓名
	 */
	protected String mName;
	/**
	 * 用户性别
	 */
	protected int mSex = 0;
	/**
	 * 用户生日
	 */
	protected String mBirthday;
	/**
	 * 联系电话
	 */
	protected String mPhone;
	/**
	 * 工作状态
	 */
	protected int mWorkTime = -1;
	/**
	 * 工作经验
	 */
	protected int mExp;
	/**
	 * 最高学历
	 */
	protected int mTopDegree;
	/**
	 * 是否审核通过
	 */
	protected boolean isCheck;
	/**
	 * 配置文件
	 */
	private VPinPreferences mVPinPreferences;

	/**
	 * Fills the fields from the "info" preferences; without this call pinBody would send the
	 * initial null strings and default numbers.
	 */
	protected void initData() {
		mVPinPreferences = VPinPreferences.getInstance(mContext);
		mVPinPreferences.openXml("login_user_info_data", "info");
		mIconUrl = mVPinPreferences.getString("icon_url", "");
		mName = mVPinPreferences.getString("name", "");
		String sex = mVPinPreferences.getString("sex", "");
		mSex = StringUtil.stringToInteger(sex, 0);
		mPhone = mVPinPreferences.getString("phone", "");
		String birthday = mVPinPreferences.getString("birthday", "");
		if (StringUtil.isNotEmpty(birthday)) {
			// Stored birthdays are converted with DateUtil.formatDate codes 3 to 2, and pinBody
			// and saveDataAtLocal convert back with 2 to 3, so mBirthday holds the display form
			// between the two.
			mBirthday = DateUtil.formatDate(birthday, 3, 2);
		} else {
			mBirthday = "";
		}
		String workExp = mVPinPreferences.getString("work_exp", "");
		// Fallback values differ per field: experience gets -2, work time -1, sex and top degree 0
		// when the stored string is empty.
		mExp = StringUtil.stringToInteger(workExp, -2);
		String topEdu = mVPinPreferences.getString("topEdu", "");
		mTopDegree = StringUtil.stringToInteger(topEdu, 0);
		String officeTime = mVPinPreferences.getString("officeTime", "");
		mWorkTime = StringUtil.stringToInteger(officeTime, -1);
		isCheck = mVPinPreferences.getBoolean("isCheck", false);
	}

	/**
	 * 保存个人资料
	 */
	protected void saveInformation() {
		// Offline, only a toast is shown; a call made while a save is still pending is dropped
		// rather than queued.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mSaveDataTask)) {
				mSaveDataTask = new SaveDataTask();
				mSaveDataTask.execute();
			}
		}
	}

	private UploadImgTask mUploadImgTask;
	/**
	 * True from the moment an upload starts until either callback runs, which lets subclasses
	 * check whether mIconUrl may still change.
	 */
	protected boolean isUploadImg;

	private class SaveDataTask extends JsonPostAsyncTask {

		public SaveDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void handleResponse(JSONArray response) {
			// The response body is not read; any success persists the in-memory fields locally and
			// then hands control to saveResult.
			closeLoadingDialog();
			saveDataAtLocal();
			saveResult();
		}

		@Override
		protected void requestFailed(String message, int status) {
			closeLoadingDialog();
			// Statuses 412 and 413 are handled as a lost login: instead of a toast, a dialog
			// offers re-login and broadcasts "com.renrivex.vpin.relogin" when confirmed.
			if (status == 413 || status == 412) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(mContext.getResources().getString(
						R.string.vpin_relogin_tip));
				builder.setPositiveButton(R.string.vpin_relogin_btn,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(
										"com.renrivex.vpin.relogin");
								sendBroadcast(intent);
							}
						});
				builder.show();
			} else {
				showToast(message, mContext);
			}
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = String.valueOf(ConfigUtil.getLoginType());
			String service = "vitae_info_mod";
			// The signature is derived from the service name alone, so it must match the "service"
			// value set in the head.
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
			// The body is a one-element list of string values; numbers go through String.valueOf,
			// e.g. mSex 1 is sent as "1".
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", mName);
			params.put("sex", String.valueOf(mSex));
			params.put("birthdate", DateUtil.formatDate(mBirthday, 2, 3));
			params.put("phone", mPhone);
			params.put("icon", mIconUrl);
			params.put("workExp", String.valueOf(mExp));
			params.put("topEdu", String.valueOf(mTopDegree));
			params.put("officeTime", String.valueOf(mWorkTime));
			list.add(params);
			return list;
		}
	}

	/**
	 * 保存本地用户资料
	 */
	private void saveDataAtLocal() {
		// Reopens the same preferences file that initData reads, so the next initData returns
		// exactly what was saved here.
		mVPinPreferences = VPinPreferences.getInstance(mContext);
		mVPinPreferences.openXml("login_user_info_data", "info");
		mVPinPreferences.putString("icon_url", mIconUrl);
		mVPinPreferences.putString("name", mName);
		mVPinPreferences.putString("sex", String.valueOf(mSex));
		mVPinPreferences.putString("phone", mPhone);
		mVPinPreferences.putString("birthday",
				DateUtil.formatDate(mBirthday, 2, 3));
		mVPinPreferences.putString("topEdu", String.valueOf(mTopDegree));
		mVPinPreferences.putString("work_exp", String.valueOf(mExp));
		mVPinPreferences.putString("officeTime", String.valueOf(mWorkTime));

		// The icon URL is also stored in the per-role login file, e.g. login type 1 gives
		// "vpin_login_data_1".
		SharedPreferences mShared = getSharedPreferences("vpin_login_data_"
				+ ConfigUtil.getLoginType(), Context.MODE_PRIVATE);
		mShared.edit().putString("login_icon_url", mIconUrl).commit();
	}

	/**
	 * 保存结果
	 */
	protected abstract void saveResult();

	/**
	 * 上传头像
	 * 
	 * @param photo
	 */
	protected void uploadImg(byte[] photo) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mUploadImgTask)) {
				// Set before execute so the flag covers the whole upload, including the time
				// before the task starts.
				isUploadImg = true;
				mUploadImgTask = new UploadImgTask(photo);
				mUploadImgTask.execute();
			}
		}
	}

	private class UploadImgTask extends FileUploadAsyncTask {

		private byte[] fileData;
		private String previousIconUrl;

		public UploadImgTask(byte[] data) {
			super(mContext, data);
			fileData = data;
			// Snapshot taken at construction, so requestFailed can restore the URL that was in
			// place before this upload.
			previousIconUrl = mIconUrl;
		}

		@Override
		public void pushProgress(int process) {

		}

		@Override
		protected void requestFailed(String message, int status) {
			isUploadImg = false;
			showToast(message, mContext);
			// A failed upload keeps the icon URL from before the upload, so a later save sends it.
			mIconUrl = previousIconUrl;
		}

		@Override
		protected void handleResponse(JSONArray response) {
			isUploadImg = false;
			try {
				// Unlike a failed request, a success without a non-empty "url" (empty array,
				// missing key or JSON error) clears mIconUrl instead of restoring the old one.
				if (response != null && response.length() > 0) {
					JSONObject jsonObj = response.getJSONObject(0);
					String url = JSONParseUtil.getValue(jsonObj, "url", "");
					if (StringUtil.isNotEmpty(url)) {
						// The bytes are cached under the returned URL's file name before the field
						// switches to that URL.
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

		@Override
		protected String pinPath(String path) {
			// Query parameters are appended directly to path and no "?" is added here.
			StringBuffer strBuf = new StringBuffer();
			strBuf.append(path);
			String service = "file_upload_avatar";
			String id = ConfigUtil.getLoginId();
			int role = ConfigUtil.getLoginType();
			String sign = "";
			strBuf.append("service=" + service);
			strBuf.append("&");
			strBuf.append("account=" + id);
			strBuf.append("&");
			strBuf.append("role=" + role);
			strBuf.append("&");
			strBuf.append("sign=" + sign);
			return strBuf.toString();
		}
	}

	/**
	 * 存储图片到本地目录和图片缓存
	 * 
	 * @param data
	 * @param url
	 */
	private void storeImage(final byte[] data, final String url) {
		// Decoding and disk writes run on a new thread; exceptions are only printed, so a failure
		// here does not change mIconUrl.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ImageUtil.bytes2Bitmap(data);
					String fileName = ImageUtil.getFileName(url);
					ImageUtil.storeImageToSD(bitmap, fileName,
							DBQueryUtils.getImgDir());
					// The temporary file is removed only after the SD write returns; an exception
					// earlier leaves it in place.
					File tempImg = new File(imageUri.getPath());
					if (tempImg.exists()) {
						tempImg.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Recycling in finally frees the bitmap's memory whether or not storing
					// succeeded.
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		}).start();
	}

}
