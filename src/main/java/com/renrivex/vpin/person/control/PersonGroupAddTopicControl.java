/*
 * Abstract activity base for composing a group topic. uploadImg runs each image upload on the
 * application's executor and reports progress through mHandler to the registered view. A
 * successful upload maps the caller's key to the server URL in mImageMap and caches the bytes
 * locally; deletion removes the file on the server, then drops the mapping and the cached file.
 * saveGroupTopic posts mParentId, mContent, mLink and mImgUrl with "forum_topic_add", so
 * subclasses set these first. On success the reply and local state build mTopicBean before
 * goBack(true).
 */
package com.renrivex.vpin.person.control;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonGroupTopicBean;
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
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PersonGroupAddTopicControl extends BaseActivity {
	protected static final int TAKE_PHOTO = 100;
	protected static final int TAKE_ALBUM = 101;
	protected static final int TAKE_CANCEL = 102;
	/**
	 * Maps the key given to uploadImg to the server URL from a successful upload; the entry is
	 * removed on failure or deletion.
	 */
	protected Map<String, String> mImageMap = new HashMap<String, String>();
	/**
	 * Views are looked up by the same key when progress messages arrive.
	 */
	protected Map<String, View> mViewMap = new HashMap<String, View>();
	/**
	 * Holds server URLs, rebuilt from mImageMap's values by changeMapToList.
	 */
	protected List<String> mImageUrlList;
	protected Uri mOriginalUri;

	/**
	 * Both upload callbacks set this back to false.
	 */
	protected boolean isUploadImg;

	protected String mParentId;
	protected String mContent;
	protected String mImgUrl;
	protected String mIconUrl;

	protected PersonGroupTopicBean mTopicBean;

	protected String mLink = "";

	private ExecutorService mExecutor;

	private AddGroupTopic mAddGroupTopic;
	private DeleteImageTask mDeleteImageTask;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				String key = msg.getData().getString("key");
				int progress = msg.getData().getInt("progress");
				refreshProgress(key, progress);
				break;
			}
		}
	};

	private void refreshProgress(String key, int progress) {
		// Progress for a key with no registered view is ignored. At 100 the overlay is hidden; for
		// example, 40 shows it with the bar at 40.
		if (mViewMap.containsKey(key) && mViewMap.get(key) != null) {
			View view = mViewMap.get(key);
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

	protected void saveGroupTopic() {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		if (!CommonUtil.isRuning(mAddGroupTopic)) {
			mAddGroupTopic = new AddGroupTopic();
			mAddGroupTopic.execute();
		}
	}

	private PersonGroupTopicBean parseResult(JSONArray jsonArray)
			throws Exception {
		PersonGroupTopicBean topicBean = null;
		// Only the first element is read, and a null or empty array returns null. Counts start at
		// zero because the topic is new, and the sender's icon and name come from the stored login
		// preferences.
		if (jsonArray != null && jsonArray.length() > 0) {
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			topicBean = new PersonGroupTopicBean();
			topicBean
					.setId(JSONParseUtil.getValue(jsonObject, "topicId", ""));
			topicBean.setAssessCount(0);
			topicBean.setContent(mContent);
			topicBean.setLink(mLink);
			topicBean.setImgUrl(mImgUrl);
			topicBean.setEfficaciousCount(0);
			topicBean.setGroupId(mParentId);
			topicBean.setShutup(0);
			VPinPreferences preferences = VPinPreferences
					.getInstance(mContext);
			preferences.openXml("login_user_info_data", "info");
			topicBean.setSendIcon(preferences.getString("icon_url", ""));
			topicBean.setSendId(ConfigUtil.getLoginId());
			topicBean.setSendName(preferences.getString("account", ""));
			topicBean.setSendTime(DateUtil.string2Long(JSONParseUtil.getValue(
					jsonObject, "addTime", ""), 6));
			topicBean.setIsVip(ConfigUtil.isVIP() ? (byte) 1 : (byte) 0);
		}
		return topicBean;
	}

	protected void uploadImg(byte[] fileData, View view, String key) {
		if (mExecutor == null) {
			mExecutor = ((BaseApplication) getApplication()).getExecutor();
		}
		// The view is registered before submitting, so the first progress message finds it. Each
		// call submits its own task, so several uploads can run at once.
		mViewMap.put(key, view);
		mExecutor.submit(new UploadImgTask(fileData, key));
	}

	protected void deleteImageTask(String url) {
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}
		// A delete requested while another delete is running is ignored.
		if (!CommonUtil.isRuning(mDeleteImageTask)) {
			mDeleteImageTask = new DeleteImageTask(url);
			mDeleteImageTask.execute();
		}
	}

	private void delete(String url) {
		// The argument may be a key or a server URL. The mapped URL is read before
		// deleteFigureItem removes the entry, and that URL then names the cached file to delete.
		String httpUrl = mImageMap.containsKey(url) ? mImageMap.get(url) : url;
		deleteFigureItem(url);
		deleteImage(httpUrl);
	}

	protected void deleteFigureItem(String url) {
		if (mImageMap.containsKey(url)) {
			mImageMap.remove(url);
		}
		// The list holds server URLs, so this removal matches only when the argument is one of
		// them.
		if (mImageUrlList != null && mImageUrlList.contains(url)) {
			mImageUrlList.remove(url);
		}
	}

	/**
	 * 将map值转化为list值
	 */
	protected void changeMapToList() {
		if (mImageUrlList == null) {
			mImageUrlList = new ArrayList<String>();
		}
		mImageUrlList.clear();
		// HashMap iteration order is unspecified, so the list need not follow upload order.
		for (String key : mImageMap.keySet()) {
			mImageUrlList.add(mImageMap.get(key));
		}
	}

	/**
	 * 保存标签
	 */
	protected String saveTag(List<String> tagStrs) {
		// A null or empty list gives "". Otherwise the tags are joined using "," as the separator.
		String tags = "";
		if (tagStrs != null && tagStrs.size() != 0) {
			tags = StringUtil.getCollectionStr(tagStrs, ",");
		}
		return tags;
	}

	private void saveHttpData(String key, String url) {
		// An empty URL marks a failed upload, so the key is dropped.
		if (StringUtil.isEmpty(url)) {
			mImageMap.remove(key);
		} else {
			mImageMap.put(key, url);
		}
	}

	private void storeImage(final byte[] data, final String url) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap photo = null;
				try {
					// The uploaded bytes are decoded and saved under a name derived from the
					// server URL. The bitmap is recycled in finally even if saving throws.
					photo = ImageUtil.bytes2Bitmap(data);
					// 保存图像文件
					ImageUtil.storeImageToSD(
							photo,
							ImageUtil.getFileName(url),
							DBQueryUtils.getImgDir());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (photo != null) {
						photo.recycle();
					}
				}
			}
		}).start();
	}

	private void deleteImage(final String url) {
		new Thread(new Runnable() {
			public void run() {
				// 删除大图
				File bigFile = new File(ImageUtil.getPhotoPath(url));
				// Only a regular file at the derived path is deleted.
				if (bigFile.isFile()) {
					bigFile.delete();
				}
				bigFile.exists();
			}
		}).start();
	}

	protected abstract void uploadResult(String key, boolean isSuccess);

	protected abstract void goBack(boolean isSettings);

	private class UploadImgTask extends com.dranebex.net.UploadImgTask {

		private byte[] fileData;
		/**
		 * This holds the key passed to uploadImg, not a server address.
		 */
		private String url;

		public UploadImgTask(byte[] fileData, String url) {
			super(mContext, fileData);
			this.fileData = fileData;
			this.url = url;
		}

		@Override
		protected void requestFailed(final String responseInfo, int errorCode) {
			// uploadResult runs on this callback's thread; only the toast is posted to mHandler.
			isUploadImg = false;
			saveHttpData(url, "");
			uploadResult(url, false);
			// Runs on the upload thread, so the toast goes through mHandler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showToast(responseInfo, mContext);
				}
			});
		}

		@Override
		protected void handleResponse(JSONArray reJSONArray) {
			isUploadImg = false;
			try {
				// An empty array or an empty "url" leaves mImageMap unchanged and calls
				// uploadResult neither way. Inside the if, the local url (the server address)
				// shadows the key field, hence this.url. Example: key "img1" with reply url "x"
				// stores img1 to x.
				if (reJSONArray != null && reJSONArray.length() > 0) {
					JSONObject jsonObject = reJSONArray.getJSONObject(0);
					String url = JSONParseUtil.getValue(jsonObject, "url", "");
					if (StringUtil.isNotEmpty(url)) {
						storeImage(fileData, url);
						saveHttpData(this.url, url);
						uploadResult(this.url, true);
					}
				}
			} catch (JSONException e) {
				// Here url is the key field again, because the local variable is out of scope.
				saveHttpData(url, "");
				uploadResult(url, false);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showToast(R.string.error_request, mContext);
					}
				});
			}
		}

		@Override
		protected String pinPath(String url) {
			// Service, account, role and an empty sign are appended as &-joined pairs straight
			// after the given URL. No "?" is added and values are not encoded.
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

		@Override
		public void pushProgress(int progress) {
			// Each message carries the key, so the handler can find the matching view on the main
			// thread.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("key", url);
			bundle.putInt("progress", progress);
			msg.setData(bundle);
			msg.what = 100;
			mHandler.sendMessage(msg);
		}

	}

	private class DeleteImageTask extends JsonPostAsyncTask {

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
		protected void requestFailed(String responseInfo, int errorCode) {
			closeLoadingDialog();
			showToast(responseInfo, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			// The local mapping and file are removed only after the server confirms the deletion.
			delete(url);
		}

		@Override
		protected Object pinBody() {
			List<Map<String, String>> bodyList = new ArrayList<Map<String, String>>();
			Map<String, String> bodyMap = new HashMap<String, String>();
			bodyMap.put("filePath", url);
			bodyList.add(bodyMap);
			return bodyList;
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

	private class AddGroupTopic extends JsonPostAsyncTask {
		public AddGroupTopic() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String responseInfo, int errorCode) {
			closeLoadingDialog();
			showToast(responseInfo, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			closeLoadingDialog();
			// If parsing throws, the error is swallowed and goBack is not called. An empty reply
			// still calls goBack(true) with mTopicBean set to null.
			try {
				mTopicBean = parseResult(jsonArray);
				goBack(true);
			} catch (Exception e) {
			}
		}

		@Override
		protected Object pinBody() {
			List<Map<String, Object>> bodyList = new ArrayList<Map<String, Object>>();
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("sectionId", mParentId);
			bodyMap.put("topicContent", mContent);
			bodyMap.put("link", mLink);
			bodyMap.put("filePath", mImgUrl);
			// The title is always sent empty; only the content, link and image path carry data.
			bodyMap.put("topicTitle", "");
			bodyMap.put("userId", ConfigUtil.getLoginId());
			bodyList.add(bodyMap);
			return bodyList;
		}

		@Override
		protected Head pinHead() {
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			String service = "forum_topic_add";
			String sign = EncryptUtil.getSign(service);
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			return head;
		}

	}

	private void cancelTask() {
		// Only the topic post is cancelled here; image uploads and the delete task keep running.
		if (mAddGroupTopic != null && !mAddGroupTopic.isCancelled()) {
			mAddGroupTopic.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}

}
