/*
 * Abstract edit fragment that keeps a company profile's fields, loads them from the
 * "login_user_info_data" preference store and sends them to the server. initData fills the fields
 * and then calls the subclass's setData. saveData posts every field; on success SaveDataTask
 * writes them back locally and, unless the audit state is 1, starts AuditSubmitTask, which ends in
 * commitResult. Image uploads take two paths: the single upload sets mIconUrl, while the
 * executor-based upload records server urls in mFigureMap by caller key and reports progress
 * through mHandler to the view stored in mViewMap. Deletion drops a key from mFigureMap and
 * mFigureUrlList and removes its local photo file on a background thread.
 */
package com.renrivex.vpin.company.control;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseEditFragment;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.dranebex.model.Head;
import com.dranebex.net.FileUploadAsyncTask;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.DBColumns;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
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
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply setData, which runs at the end of initData once every field is loaded, and
 * commitResult, which runs only after the audit submission succeeds.
 */
public abstract class CompanyDataControl extends BaseEditFragment {

	protected String mIconUrl;
	protected String mComName;
	protected String mBusiCode;
	protected String mBusiName;
	/**
	 * Scale and company type are kept as ints but stored and sent as decimal strings, via
	 * stringToInteger when loading and + "" when saving.
	 */
	protected int mScale;
	protected int mType;
	protected String mProject;
	protected String mProfile;
	protected String mBussLic;
	protected String mTaxlic;
	protected String mFigureUrl;
	protected String mName;
	protected String mAreaCode;
	protected String mPhone;
	protected String mExtNum;
	protected String mMobilePhone;
	protected String mAddress;

	/**
	 * Filled from the comma-separated mFigureUrl by setFigureUrlList and rebuilt from mFigureMap
	 * values by changeMapToList.
	 */
	protected List<String> mFigureUrlList;

	protected final int TAKE_PHOTO = 100;
	protected final int TAKE_ALBUM = 101;
	protected final int TAKE_CANCEL = 102;

	protected int mTakeType = 0;

	protected final int EDIT_ICON_STATE = 0;
	protected final int EDIT_NAME_STATE = 1;
	protected final int EDIT_BUSI_STATE = 2;
	protected final int EDIT_SCALE_STATE = 3;
	protected final int EDIT_NATURE_STATE = 4;
	protected final int EDIT_SERVICE_STATE = 5;
	protected final int EDIT_DESC_STATE = 6;
	protected final int EDIT_CONTACT_STATE = 7;
	protected final int EDIT_LICENSE_STATE = 8;

	/**
	 * Snapshot of getKeyValue taken in initData; a later getKeyValue result that differs from it
	 * means at least one field has changed since loading.
	 */
	protected String mKeyValue;

	protected final int SERVICE_MAX_LENGTH = 150;
	protected final int DESC_MAX_LENGTH = 500;

	private VPinPreferences mPreferences;

	// 图片的uri地址，用于拍照
	protected final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
	/**
	 * storeImage deletes the file at this path once an uploaded image has been cached.
	 */
	protected Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

	/**
	 * FigureUploadImgTask resets this to false whether its upload fails or succeeds.
	 */
	protected boolean isUploadImg;

	// 公司信息接口
	private SaveDataTask mSaveDataTask;
	// 提交审核
	private AuditSubmitTask mAuditSubmitTask;
	// 上传图片
	private UploadImgTask mUploadImgTask;
	// 删除图片
	private DeleteImageTask mDeleteImageTask;

	protected final int FIGURE_MAX = 3;

	/**
	 * Maps a caller's figure key to its server url; stored figures start as url-to-itself entries,
	 * and a failed upload removes its key.
	 */
	protected Map<String, String> mFigureMap = new HashMap<String, String>();
	/**
	 * Holds the view that shows upload progress for each key; entries are added on each upload and
	 * are not removed in this class.
	 */
	protected Map<String, View> mViewMap = new HashMap<String, View>();
	protected Uri mOriginalUri;

	/**
	 * Taken lazily from BaseApplication on the first figure upload, so every figure upload shares
	 * the application's executor.
	 */
	private ExecutorService mExecutor;

	protected void initData() {

		// openXml must come before the reads, since it selects the store that getString reads
		// from.
		mPreferences = VPinPreferences.getInstance(mActivity);
		mPreferences.openXml("login_user_info_data", "info");

		mIconUrl = mPreferences.getString("logo", "");
		mComName = mPreferences.getString("comName", "");
		mBusiName = mPreferences.getString("industryName", "");
		mBusiCode = mPreferences.getString("industryCode", "");
		// A missing or non-numeric stored value, for example "" or "abc", gives 0.
		mScale = StringUtil.stringToInteger(mPreferences.getString(
				"scale", ""), 0);
		mType = StringUtil.stringToInteger(mPreferences.getString(
				"comType", ""), 0);
		mProject = mPreferences.getString("product", "");
		mProfile = mPreferences.getString("profile", "");
		mBussLic = mPreferences.getString("bussLic", "");
		mTaxlic = mPreferences.getString("taxLic", "");
		mFigureUrl = mPreferences.getString("comPic", "");
		mName = mPreferences.getString("name", "");
		mAreaCode = mPreferences.getString("areaCode", "");
		mPhone = mPreferences.getString("phone", "");
		mExtNum = mPreferences.getString("extension", "");
		mMobilePhone = mPreferences.getString("mobilephone", "");
		mAddress = mPreferences.getString("address", "");

		// Taken after all fields are read so the snapshot matches what was loaded.
		mKeyValue = getKeyValue();

		// For example "u1,u2" gives [u1, u2], and setFigureUrlList then maps u1 to u1 and u2 to
		// u2.
		List<String> figureList = StringUtil.getStringList(mFigureUrl, ",");
		setFigureUrlList(figureList);

		setData();
	}

	protected abstract void setData();

	/**
	 * An empty or null list keeps the current mFigureUrlList instead of clearing it; either way
	 * each list entry is mirrored into mFigureMap, and existing map keys are never removed here.
	 */
	private void setFigureUrlList(List<String> dataList) {

		if (mFigureUrlList == null) {
			mFigureUrlList = new ArrayList<String>();
		}

		if (!(dataList == null || dataList.size() <= 0)) {
			mFigureUrlList.clear();

			mFigureUrlList.addAll(dataList);
		}
		// Each url maps to itself, so a stored figure that is never re-uploaded still yields its
		// url when changeMapToList runs.
		for (int i = 0; i < mFigureUrlList.size(); i++) {
			mFigureMap.put(mFigureUrlList.get(i), mFigureUrlList.get(i));
		}

	}

	protected abstract void commitResult();

	/**
	 * Runs only after the server accepted the save, so the local copy changes only when the server
	 * copy did; the keys match those sent in SaveDataTask.pinBody apart from comId.
	 */
	private void saveLocalData() {

		mPreferences.openXml("login_user_info_data", "info");
		mPreferences.putString("comName", mComName);
		mPreferences.putString("logo", mIconUrl);
		mPreferences.putString("industryName", mBusiName);
		mPreferences.putString("industryCode", mBusiCode);
		mPreferences.putString("scale", mScale + "");
		mPreferences.putString("comType", mType + "");
		mPreferences.putString("product", mProject);
		mPreferences.putString("profile", mProfile);
		mPreferences.putString("bussLic", mBussLic);
		mPreferences.putString("taxLic", mTaxlic);
		mPreferences.putString("comPic", mFigureUrl);
		mPreferences.putString("name", mName);
		mPreferences.putString("areaCode", mAreaCode);
		mPreferences.putString("phone", mPhone);
		mPreferences.putString("extension", mExtNum);
		mPreferences.putString("mobilephone", mMobilePhone);
		mPreferences.putString("address", mAddress);

		// The icon url is also kept in a separate per-login-type store, for example
		// "vpin_login_data_2" for login type 2.
		String key = "vpin_login_data_" + ConfigUtil.getLoginType();
		SharedPreferences mShared = mActivity.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		mShared.edit().putString("login_icon_url", mIconUrl).commit();

		// The login-history update queries a ContentResolver, so it runs on its own thread rather
		// than the caller's.
		Thread updateThread = new Thread(new Runnable() {

			@Override
			public void run() {
				updateLoginHistory();

			}
		});

		updateThread.start();

	}

	/**
	 * Reads the first row whose email column equals the login account and writes it back with the
	 * same email and type and the current mIconUrl. The update uses the same where clause, so
	 * every row with that email is rewritten. Any exception is printed and dropped, and the cursor
	 * is closed in finally.
	 */
	private void updateLoginHistory() {

		Cursor cursor = null;
		try {
			String account = ConfigUtil.getLoginAccount();
			String where = "email=?";
			String[] whereArgs = new String[] { account };
			cursor = mActivity.getContentResolver().query(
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

				mActivity.getContentResolver().update(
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

	protected void saveData() {

		// With no connection the user gets a toast and no task starts.
		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// A save already in flight makes this call a no-op, so repeated taps do not send duplicate
		// requests.
		if (CommonUtil.isRuning(mSaveDataTask)) {
			return;
		}

		mSaveDataTask = new SaveDataTask();
		mSaveDataTask.execute();
	}

	private class SaveDataTask extends JsonPostAsyncTask {

		public SaveDataTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mActivity, this);
		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {

			closeLoadingDialog();

			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {

			// The order matters: close the dialog, persist locally, refresh the activity icon (the
			// cast requires the host to be VPinCompanyActivity), then decide on audit.
			closeLoadingDialog();

			saveLocalData();

			((VPinCompanyActivity) mActivity).changeIcon();

			int auditState = ConfigUtil.getAuditState();

			// Already audited: just confirm; otherwise submit for audit
			if (auditState == 1) {
				showToast(R.string.save_success, mActivity);
			} else {
				auditSubmit();
			}
		}

		@Override
		protected Head pinHead() {

			// The header carries the login id as account, the login type as role and a sign
			// computed by EncryptUtil from the service name; the other JSON tasks here build it
			// the same way.
			String id = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String sign = "";
			String service = "company_info_mod";
			sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(id);
			head.setRole(role);
			head.setSign(sign);

			return head;
		}

		@Override
		protected Object pinBody() {

			// The body is a one-element list that wraps a map of all profile fields plus comId.
			List<Map<String, Object>> dataMapList = new ArrayList<Map<String, Object>>();

			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("comId", ConfigUtil.getLoginId());
			bodyMap.put("logo", mIconUrl);
			bodyMap.put("comName", mComName);
			bodyMap.put("industryName", mBusiName);
			bodyMap.put("industryCode", mBusiCode);
			bodyMap.put("scale", mScale + "");
			bodyMap.put("comType", mType + "");
			bodyMap.put("product", mProject);
			bodyMap.put("profile", mProfile);
			bodyMap.put("bussLic", mBussLic);
			bodyMap.put("taxLic", mTaxlic);
			bodyMap.put("comPic", mFigureUrl);
			bodyMap.put("name", mName);
			bodyMap.put("areaCode", mAreaCode);
			bodyMap.put("phone", mPhone);
			bodyMap.put("extension", mExtNum);
			bodyMap.put("mobilephone", mMobilePhone);
			bodyMap.put("address", mAddress);

			dataMapList.add(bodyMap);

			return dataMapList;
		}

	}

	private void auditSubmit() {

		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// As in saveData, a submission still running blocks a second one.
		if (CommonUtil.isRuning(mAuditSubmitTask)) {
			return;
		}

		mAuditSubmitTask = new AuditSubmitTask();
		mAuditSubmitTask.execute();
	}

	private class AuditSubmitTask extends JsonPostAsyncTask {

		public AuditSubmitTask() {
			super(mActivity, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.committing, mActivity, this);
		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {

			closeLoadingDialog();

			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {

			closeLoadingDialog();

			// Audit status 3 is written to both the preference store and ConfigUtil; because only
			// state 1 skips auditing, the next successful save submits for audit again.
			mPreferences
					.openXml("login_user_info_data", "info");
			mPreferences.putString("auditStatus", "3");
			ConfigUtil.setAuditState(3);

			commitResult();
		}

		@Override
		protected Head pinHead() {

			String id = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String sign = "";
			String service = "audit_company_submit";
			sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(id);
			head.setRole(role);
			head.setSign(sign);

			return head;
		}

		@Override
		protected Object pinBody() {

			// An empty list, so the request carries only the header.
			List<Map<String, Object>> dataMapList = new ArrayList<Map<String, Object>>();

			return dataMapList;
		}

	}

	protected void uploadImg(byte[] imgByte) {

		if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
			Toast.makeText(mActivity, R.string.error_net_disconnect,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Only one avatar upload runs at a time; a call made during an upload is dropped.
		if (CommonUtil.isRuning(mUploadImgTask)) {
			return;
		}

		mUploadImgTask = new UploadImgTask(imgByte);
		mUploadImgTask.execute();
	}

	private class UploadImgTask extends FileUploadAsyncTask {

		private byte[] fileData;

		public UploadImgTask(byte[] imgByte) {
			super(mActivity, imgByte);
			fileData = imgByte;
		}

		@Override
		public void pushProgress(int progress) {

		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {

			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();

		}

		/**
		 * Takes "url" from the first array element. With a non-empty url the bytes are cached and
		 * mIconUrl becomes that url; an empty array, a missing url or a JSON error sets mIconUrl
		 * to "". A failed request goes to requestFailed instead and leaves mIconUrl unchanged.
		 */
		@Override
		protected void handleResponse(JSONArray jsonArray) {

			try {
				if (jsonArray != null && jsonArray.length() > 0) {

					JSONObject object = jsonArray.getJSONObject(0);
					String fileUrl = JSONParseUtil.getValue(object,
							"url", "");

					if (StringUtil.isNotEmpty(fileUrl)) {

						storeImage(fileData, fileUrl);

						mIconUrl = fileUrl;
						return;
					}
				}
			} catch (JSONException e) {
			}

			mIconUrl = "";
		}

		@Override
		protected String pinPath(String headPath) {

			// No separator is added before the first parameter, so headPath must already end with
			// whatever the query needs, for example '?'.
			StringBuffer sb = new StringBuffer();
			sb.append(headPath);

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
			return sb.toString();
		}

	}

	/**
	 * Decodes the bytes to a Bitmap, saves it under a file name taken from fileUrl in the image
	 * directory, and deletes the file at imageUri. The bitmap is recycled in finally even if
	 * saving fails, and all of this runs on a new thread.
	 */
	private void storeImage(final byte[] imgByte, final String fileUrl) {

		Thread storeTask = new Thread(new Runnable() {

			@Override
			public void run() {

				Bitmap icon = null;

				try {
					icon = ImageUtil.bytes2Bitmap(imgByte);

					String pathName = ImageUtil.getFileName(fileUrl);

					ImageUtil.storeImageToSD(icon, pathName,
							DBQueryUtils.getImgDir());

					// 删除照片
					File file = new File(imageUri.getPath());
					if (file.exists()) {
						file.delete();
					}

				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					if (icon != null) {
						icon.recycle();
					}
				}

			}
		});

		storeTask.start();
	}

	/**
	 * HashMap iteration order is unspecified, so the rebuilt list may not keep the order the
	 * figures were added in.
	 */
	protected void changeMapToList() {
		if (mFigureUrlList == null) {
			mFigureUrlList = new ArrayList<String>();
		}

		mFigureUrlList.clear();
		for (String key : mFigureMap.keySet()) {
			mFigureUrlList.add(mFigureMap.get(key));
		}
	}

	/**
	 * Fields are joined without separators and ints are appended as decimal text; for example
	 * scale 1 and type 2 add "12".
	 */
	protected String getKeyValue() {
		StringBuilder keyValue = new StringBuilder();
		keyValue.append(mIconUrl).append(mComName).append(mBusiName)
				.append(mBusiCode).append(mScale).append(mType)
				.append(mProject).append(mProfile).append(mBussLic)
				.append(mTaxlic).append(mFigureUrl).append(mName)
				.append(mAreaCode).append(mPhone).append(mExtNum)
				.append(mMobilePhone).append(mAddress);
		return keyValue.toString();
	}

	/**
	 * The view is registered before the task is submitted, so progress messages can find it.
	 * Unlike the other overload, this one does no network check and does not block concurrent
	 * uploads.
	 */
	protected void uploadImg(final byte[] imgByte, View showView,
			final String icKey) {

		if (mExecutor == null) {
			mExecutor = ((BaseApplication) mActivity.getApplication())
					.getExecutor();
		}

		mViewMap.put(icKey, showView);

		FigureUploadImgTask figureUploadImgTask = new FigureUploadImgTask(
				imgByte, icKey);

		mExecutor.submit(figureUploadImgTask);

	}

	/**
	 * The url field holds the caller's key, not a url. Failure removes the key from mFigureMap;
	 * success maps it to the server url; an empty url or a JSON error leaves the map as it was.
	 */
	private class FigureUploadImgTask extends
			com.dranebex.net.UploadImgTask {

		private byte[] fileData;
		private String url;

		public FigureUploadImgTask(byte[] imgByte, String key) {
			super(mActivity, imgByte);
			fileData = imgByte;
			url = key;
		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {
			isUploadImg = false;
			showToast(errorMsg, mActivity);

			saveHttpData(url, "");

		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			isUploadImg = false;

			try {
				if (jsonArray != null && jsonArray.length() > 0) {

					JSONObject object = jsonArray.getJSONObject(0);
					String fileUrl = JSONParseUtil.getValue(object,
							"url", "");

					if (StringUtil.isNotEmpty(fileUrl)) {

						storeImage(fileData, fileUrl);

						saveHttpData(url, fileUrl);

					}
				}
			} catch (JSONException e) {
			}

		}

		@Override
		protected String pinPath(String headPath) {

			StringBuffer sb = new StringBuffer();
			sb.append(headPath);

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
			return sb.toString();
		}

		/**
		 * Progress goes through mHandler so that view changes run on the thread that created this
		 * fragment instead of the upload thread.
		 */
		@Override
		public void pushProgress(int progress) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("key", url);
			bundle.putInt("progress", progress);
			msg.setData(bundle);
			// 100 is the code that handleMessage matches to route the update to refreshProgress.
			msg.what = 100;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds the
	 * fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				String url = msg.getData().getString("key");
				int progress = msg.getData().getInt("progress");
				refreshProgress(url, progress);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A key with no view, or with a null view, is ignored. At 100 the upload overlay is hidden;
	 * any other value, for example 40, shows it and sets the bar to 40. The view must contain
	 * img_upload_layout and img_upload_progress.
	 */
	private void refreshProgress(String icKey, int progress) {

		View view = null;
		if (mViewMap.containsKey(icKey)) {
			if (mViewMap.get(icKey) != null) {
				view = mViewMap.get(icKey);

				LinearLayout layout = (LinearLayout) view
						.findViewById(R.id.img_upload_layout);

				if (progress == 100) {
					layout.setVisibility(View.GONE);
				} else {

					layout.setVisibility(View.VISIBLE);
					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.img_upload_progress);
					progressBar.setProgress(progress);
				}
			}
		}
	}

	/**
	 * An empty or null url means the upload failed, so the key is dropped; otherwise the key now
	 * points at the server url.
	 */
	private void saveHttpData(String icKey, String httpUrl) {
		if (StringUtil.isEmpty(httpUrl)) {
			mFigureMap.remove(icKey);
		} else {
			mFigureMap.put(icKey, httpUrl);
		}

	}

	/**
	 * Removes the figure from the map, the list and local storage directly; no server request is
	 * made on this path.
	 */
	protected void deleteImageTask(String icKey) {
		delete(icKey);
	}

	/**
	 * The body sends the server url mapped from icKey when one exists, otherwise icKey itself; the
	 * local entries are removed only after the server succeeds.
	 */
	private class DeleteImageTask extends JsonPostAsyncTask {

		String icKey;

		public DeleteImageTask(String picKey) {
			super(mActivity, ConfigUtil.getLoginKey());
			icKey = picKey;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mActivity, this);
		}

		@Override
		protected void requestFailed(String errorMsg, int errorCode) {

			closeLoadingDialog();

			showToast(errorMsg, mActivity);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {

			closeLoadingDialog();

			delete(icKey);
		}

		@Override
		protected Head pinHead() {

			String id = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String sign = "";
			String service = "file_del";

			sign = EncryptUtil.getSign(service);

			Head head = new Head();
			head.setService(service);
			head.setAccount(id);
			head.setRole(role);
			head.setSign(sign);

			return head;
		}

		@Override
		protected Object pinBody() {

			List<Map<String, String>> dataMapList = new ArrayList<Map<String, String>>();

			Map<String, String> bodyMap = new HashMap<String, String>();

			if (mFigureMap.containsKey(icKey)) {
				bodyMap.put("filePath", mFigureMap.get(icKey));
			} else {
				bodyMap.put("filePath", icKey);
			}

			dataMapList.add(bodyMap);

			return dataMapList;
		}

	}

	/**
	 * In-memory entries are removed first; the file deletion then runs on its own thread.
	 */
	private void delete(String icKey) {
		deleteFigureItem(icKey);
		deleteImage(icKey);
	}

	/**
	 * The list holds urls, so an entry is removed only when icKey equals a stored url;
	 * List.remove(Object) drops just the first match.
	 */
	protected void deleteFigureItem(String icKey) {
		if (mFigureMap.containsKey(icKey)) {
			mFigureMap.remove(icKey);
		}

		if (mFigureUrlList != null) {
			if (mFigureUrlList.contains(icKey)) {
				mFigureUrlList.remove(icKey);
			}
		}
	}

	/**
	 * Deletes the file at ImageUtil.getPhotoPath(icKey) on a new thread, and only if that path is
	 * a regular file.
	 */
	private void deleteImage(final String icKey) {
		Thread deleteTask = new Thread(new Runnable() {

			@Override
			public void run() {

				File path = new File(ImageUtil.getPhotoPath(icKey));
				if (path.isFile()) {
					path.delete();
				}
				if (path.exists()) {

				}
			}
		});

		deleteTask.start();
	}

	/**
	 * A null or empty list gives ""; otherwise the list is passed to StringUtil.getCollectionStr
	 * with "," as separator.
	 */
	protected String saveTag(List<String> dataList) {

		if (dataList == null || dataList.size() == 0) {
			return "";
		}

		String tag = StringUtil.getCollectionStr(dataList, ",");
		return tag;
	}

}
