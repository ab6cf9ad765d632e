/*
 * Loads, caches, edits and submits a user's ID number, ID photo URL, bank card number and bank
 * name, and leaves display and outcome handling to subclasses through the abstract hooks. initData
 * reads a per-login preferences cache and asks the server only when nothing is cached. Each server
 * call is a JsonPostAsyncTask whose head carries service, account, role and sign. Adding posts
 * user_extra_add; editing posts user_extra_edit and then either finishes or chains into
 * audit_identity_submit, depending on ConfigUtil's VIP state. ID photos are uploaded with progress
 * passed back through a Handler, cached locally on a background thread, and deleted on both the
 * server and the device; subclasses and task callbacks share the protected m-fields.
 */
package com.renrivex.vpin.person.control;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.FileUploadAsyncTask;
import com.dranebex.net.JsonPostAsyncTask;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PersonVipEditControl extends BaseActivity {
	private VPinPreferences mPreferences;
	/**
	 * Each task is kept in a field so its starter method can ask CommonUtil.isRuning before
	 * creating another one of the same kind.
	 */
	private LoadVIPInfoTask mLoadVIPInfoTask;
	private SaveDataTask mSaveDataTask;
	private UpdateDataTask mUpdateDataTask;

	private VIPAuditCommitTask mVIPAuditCommitTask;// 专业审核提交
	private DeleteImageTask mDeleteImageTask;

	/**
	 * Preference key for the flag that says the four VIP values are already cached for this login.
	 */
	private final String ISHAS = "isHas";

	/**
	 * Becomes true when the cache says so or when the query returns a non-empty array, and
	 * saveVipInfo persists it.
	 */
	protected boolean isHas; // 是否有信息
	private final String CODE = "code"; // 身份证号
	private final String CODEURL = "code_url"; // 身份证图片URL
	private final String BANK = "bank"; // 银行卡
	/**
	 * The stored key is spelled as written, and values already saved on devices are found only
	 * under this exact text.
	 */
	private final String BANKADDR = "bakn_addr"; // 银行开户地址
	protected Bitmap mBitmap;
	protected Uri mOriginalUri;

	protected final int TAKE_PHOTO = 100;
	protected final int TAKE_ALBUM = 101;
	protected final int TAKE_CANCEL = 102;
	protected final int VIP_CODE_STATE = 0;// 身份证号
	protected final int VIP_CODE_PHOTO_STATE = 1;// 身份证照片
	protected final int VIP_BANK_STATE = 2;// 银行卡
	protected final int VIP_BANK_RE_STATE = 3;//重复输入银行卡号
	protected final int VIP_BANK_ADDR_STATE = 4;// 银行开户地
	protected int mCurTagIndex;
	protected final int MAX_VIP_CODE = 1;
	/**
	 * These start empty so that, on a fresh instance, the request bodies and the cache get empty
	 * strings rather than null.
	 */
	protected String mCode = "";
	protected String mCodeUrl = "";
	protected String mBank = "";
	protected String mBankAddr = "";
	/**
	 * Set only when values are loaded from the cache or the server; for example code "1", url "u",
	 * bank "2" and address "a" give "1u2a".
	 */
	protected String mKeyValue;

	/**
	 * Opens a cache file named after the login, for example "42_VIP" for login 42, so each account
	 * keeps its own values. When the cached flag is set it fills the fields and calls notifyData
	 * at once; otherwise the server query calls notifyData when it finishes.
	 */
	protected void initData() {
		mPreferences = VPinPreferences.getInstance(mContext);
		mPreferences.openXml(ConfigUtil.getLoginId() + "_" + "VIP", "VIP");
		isHas = mPreferences.getBoolean(ISHAS, false);
		if (isHas) {
			mCode = mPreferences.getString(CODE, "");
			mCodeUrl = mPreferences.getString(CODEURL, "");
			mBank = mPreferences.getString(BANK, "");
			mBankAddr = mPreferences.getString(BANKADDR, "");
			mKeyValue = mCode + mCodeUrl + mBank + mBankAddr;
			notifyData();
		} else {
			// With no network loadVipInfo only shows a toast, so notifyData is not called on this
			// path.
			loadVipInfo();
		}
	}

	/**
	 * 保存基本信息
	 */
	private void saveVipInfo() {
		// The save and audit callbacks point the shared mPreferences at login_user_info_data
		// before this runs, so the VIP file must be reopened or these keys would land in the wrong
		// file.
		mPreferences.openXml(ConfigUtil.getLoginId() + "_" + "VIP", "VIP");
		mPreferences.putBoolean(ISHAS, isHas);
		mPreferences.putString(CODE, mCode);
		mPreferences.putString(CODEURL, mCodeUrl);
		mPreferences.putString(BANK, mBank);
		mPreferences.putString(BANKADDR, mBankAddr);
	}

	/**
	 * 加载专业信息
	 */
	private void loadVipInfo() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		// A second call while a query is still running is ignored rather than starting a duplicate
		// request.
		if (!CommonUtil.isRuning(mLoadVIPInfoTask)) {
			mLoadVIPInfoTask = new LoadVIPInfoTask();
			mLoadVIPInfoTask.execute();
		}
	}

	/**
	 * 加载专业信息
	 */
	private class LoadVIPInfoTask extends JsonPostAsyncTask {

		public LoadVIPInfoTask() {
			super(mContext, ConfigUtil.getLoginKey());

		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String msg, int error) {
			closeLoadingDialog();
			showToast(msg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray array) {
			try {
				closeLoadingDialog();
				// Only a non-empty array counts as existing info, and only its first element is
				// read.
				if (array != null && array.length() > 0) {
					isHas = true;
					JSONObject obj = array.getJSONObject(0);
					mCode = JSONParseUtil.getValue(obj, "IDNbr", "");
					mCodeUrl = JSONParseUtil.getValue(obj, "IDPath", "");
					mBank = JSONParseUtil.getValue(obj, "bankCardNbr", "");
					mBankAddr = JSONParseUtil.getValue(obj, "bankName", "");
					mKeyValue = mCode + mCodeUrl + mBank + mBankAddr;
					// Writing the cache here lets the next initData skip the network.
					saveVipInfo();
				}
				// Runs for an empty reply too, so the subclass is told to refresh with the empty
				// defaults.
				notifyData();

			} catch (Exception e) {

			}

		}

		@Override
		protected Object pinBody() {

			// The query has an empty body; the head alone identifies the account.
			List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();

			return mapList;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			// The login type is turned into text, so type 2 is sent as "2".
			String role = ConfigUtil.getLoginType() + "";
			String service = "user_extra_query";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}
	}

	/**
	 * 删除图片服务器文件
	 * 
	 * @param url
	 */
	protected void deleteImage(String url) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (!CommonUtil.isRuning(mDeleteImageTask)) {
			mDeleteImageTask = new DeleteImageTask(url);
			mDeleteImageTask.execute();
		}
	}

	private class DeleteImageTask extends JsonPostAsyncTask {
		/**
		 * The same value is sent as the server filePath and used as the name of the local copy.
		 */
		String url;

		public DeleteImageTask(String url) {
			super(mContext, ConfigUtil.getLoginKey());
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String msg, int error) {
			closeLoadingDialog();
			showToast(msg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray array) {
			closeLoadingDialog();
			// This runs only on a server response; a failed request leaves mCodeUrl and the local
			// file as they were.
			delete(url);
		}

		@Override
		protected Object pinBody() {

			List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("filePath", url);
			mapList.add(map);
			return mapList;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "file_del";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}
	}

	/**
	 * 保存专业信息数据
	 */
	protected void saveDataTask() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (!CommonUtil.isRuning(mSaveDataTask)) {
			mSaveDataTask = new SaveDataTask();
			mSaveDataTask.execute();
		}
	}

	/**
	 * 保存专业信息数据
	 */
	private class SaveDataTask extends JsonPostAsyncTask {

		public SaveDataTask() {
			super(mContext, ConfigUtil.getLoginKey());

		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String msg, int error) {
			closeLoadingDialog();
			showToast(msg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray array) {
			closeLoadingDialog();
			// After the VIP state is set to 3 in both login_user_info_data and ConfigUtil,
			// saveVipInfo reopens the VIP file before writing, so this order must be kept.
			mPreferences.openXml("login_user_info_data", "info");
			mPreferences.putInt("vip_state", 3);
			ConfigUtil.setVIPState(3);
			saveVipInfo();
			commitResult();

		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("IDNbr", mCode);
			map.put("IDPath", mCodeUrl);
			map.put("bankCardNbr", mBank);
			map.put("bankName", mBankAddr);
			mapList.add(map);
			return mapList;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "user_extra_add";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}
	}

	/**
	 * Sends the current four field values as an edit of the existing record.
	 */
	protected void updateDataTask() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (!CommonUtil.isRuning(mUpdateDataTask)) {
			mUpdateDataTask = new UpdateDataTask();
			mUpdateDataTask.execute();
		}
	}

	private class UpdateDataTask extends JsonPostAsyncTask {

		public UpdateDataTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String msg, int error) {
			closeLoadingDialog();
			showToast(msg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray array) {
			closeLoadingDialog();
			saveVipInfo();
			// State 1 finishes at once with a success toast. Any other value, such as 0 or 3,
			// chains into the audit submission, and that submission sets the state to 3 when it
			// succeeds.
			if (ConfigUtil.getVIPState() == 1) {
				commitResult();
				showToast(getString(R.string.save_success), mContext);
			} else {
				auditVipCommit();
			}

		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("IDNbr", mCode);
			map.put("IDPath", mCodeUrl);
			map.put("bankCardNbr", mBank);
			map.put("bankName", mBankAddr);
			mapList.add(map);
			return mapList;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "user_extra_edit";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}
	}

	/**
	 * 专才审核提交
	 */
	protected void auditVipCommit() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (!CommonUtil.isRuning(mVIPAuditCommitTask)) {
			mVIPAuditCommitTask = new VIPAuditCommitTask();
			mVIPAuditCommitTask.execute();
		}
	}

	private class VIPAuditCommitTask extends JsonPostAsyncTask {

		public VIPAuditCommitTask() {
			super(mContext, ConfigUtil.getLoginKey());

		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.committing, mContext, this);
		}

		@Override
		protected void requestFailed(String msg, int error) {
			closeLoadingDialog();
			showToast(msg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray array) {
			closeLoadingDialog();
			// Same state change as a successful add, but the VIP cache is not rewritten here
			// because the edit callback already saved it.
			mPreferences.openXml("login_user_info_data", "info");
			mPreferences.putInt("vip_state", 3);
			ConfigUtil.setVIPState(3);
			commitResult();

		}

		@Override
		protected Object pinBody() {

			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

			return mapList;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "audit_identity_submit";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}
	}

	/**
	 * 获取图片二进制上传服务器
	 * 
	 * @param fileData
	 * @param layout
	 */
	protected void uploadImg(byte[] fileData, LinearLayout layout) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		UploadImgTask mUploadImgTask = new UploadImgTask(fileData, layout);
		mUploadImgTask.execute();
	}

	protected abstract void showLoading(LinearLayout l);

	protected abstract void closeLoading(LinearLayout l);

	/**
	 * Called once values have been loaded from the cache or from the server query.
	 */
	protected abstract void notifyData();

	/**
	 * Called after a successful add, after a successful audit submission, and after an edit when
	 * the VIP state is 1.
	 */
	protected abstract void commitResult();

	/**
	 * Receives upload progress on the thread that created mHandler.
	 */
	protected abstract void refreshProgress(int rate);

	private class UploadImgTask extends FileUploadAsyncTask {
		private byte[] fileData;
		private LinearLayout layout;

		public UploadImgTask(byte[] data, LinearLayout layout) {
			super(mContext, data);
			fileData = data;
			this.layout = layout;
		}

		@Override
		protected void onPreExecute() {
			// The subclass's loading view is shown before the parent class's own preparation runs.
			showLoading(layout);
			super.onPreExecute();
		}

		@Override
		protected void requestFailed(String message, int error) {
			closeLoading(layout);
			showToast(message, mContext);
			// A failed upload clears the photo URL, so a later save sends an empty IDPath.
			mCodeUrl = "";
		}

		@Override
		protected void handleResponse(JSONArray array) {
			closeLoading(layout);
			// A reply with a non-empty url both caches the uploaded bytes locally and becomes the
			// new mCodeUrl. A null, empty or url-less reply leaves mCodeUrl as it was.
			if (array != null) {
				try {
					if (array.length() > 0) {
						JSONObject obj = array.getJSONObject(0);
						String url = JSONParseUtil.getValue(obj, "url", "");
						if (StringUtil.isNotEmpty(url)) {
							storeImage(fileData, url);
							mCodeUrl = url;
						}
					}
				} catch (JSONException e) {
				}
			}
		}

		@Override
		public void pushProgress(int rate) {
			// 更新内容区域
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("progress", rate);
			msg.setData(data);
			msg.what = 100;
			mHandler.sendMessage(msg);
		}

		@Override
		protected String pinPath(String url) {
			// Query text is appended straight onto the given url, so that url must already end
			// where parameters can begin. For account 42 and role 2 it adds
			// service=file_upload_avatar&account=42&role=2 and then the sign pair, with no
			// escaping.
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
			return sb.toString();
		}
	}

	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity; only
	 * messages with what 100 do anything.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				int progress = msg.getData().getInt("progress");
				refreshProgress(progress);
				break;

			}
		}
	};

	/**
	 * Recycles the bitmap a subclass may be showing, so it must not be drawn after this, and
	 * clears the URL before the local copy is removed.
	 */
	private void delete(String fileName) {
		if (mBitmap != null)
			mBitmap.recycle();
		mCodeUrl = "";
		deleteImgFile(fileName);
	}

	private void deleteImgFile(final String fileName) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		// The local path comes from ImageUtil.getPhotoPath, and only a regular file is deleted, so
		// a missing path is skipped.
		File file = new File(ImageUtil.getPhotoPath(fileName));
		if (file.isFile()) {
			file.delete();
		}
		file.exists();
			}
		}).start();
	}

	/**
	 * Decoding and writing to storage run on a new thread. The decoded bitmap is recycled in
	 * finally, whether or not the write succeeded.
	 */
	private void storeImage(final byte[] data, final String urlPath) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap bm = null;
				try {
					bm = ImageUtil.bytes2Bitmap(data);
					ImageUtil.storeImageToSD(bm,
							ImageUtil.getFileName(urlPath),
							DBQueryUtils.getImgDir());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bm != null)
						bm.recycle();
				}
			}
		}).start();
	}

	/**
	 * 取消任务
	 */
	private void cancelTask() {
		// Each task is cancelled only if it exists and has not been cancelled already.
		if (mSaveDataTask != null && !mSaveDataTask.isCancelled()) {
			mSaveDataTask.cancel(true);
		}
		if (mDeleteImageTask != null && !mDeleteImageTask.isCancelled()) {
			mDeleteImageTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Running tasks are cancelled after the parent class's own teardown.
		super.onDestroy();
		cancelTask();
	}

}
