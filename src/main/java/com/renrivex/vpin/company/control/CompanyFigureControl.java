/*
 * Keeps an activity's list of image addresses in step with uploads to and deletions from the
 * server. initData splits the incoming comma-separated addresses into mFigureUrlList and
 * mFigureMap. Each upload runs on the application's executor and reports progress through mHandler
 * to the view registered in mViewMap. A finished upload maps the local path to the returned url,
 * and changeMapToList rebuilds the list from those values. A delete request removes the entry on
 * the server, then drops it from both collections and deletes the cached file.
 */
package com.renrivex.vpin.company.control;

import android.content.Intent;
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
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.DBQueryUtils;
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
 * 
 * 处理上传图片的Activity
 *
 */
public class CompanyFigureControl extends BaseActivity{

	protected static final int TAKE_PHOTO = 100;
	protected static final int TAKE_ALBUM = 101;
	protected static final int TAKE_CANCEL = 102;


	/**当前是否需要等待图片上传成功*/
	protected boolean isUploadImg;

	/**图片的所有信息的保存(key:Val相同)*/
	protected Map<String, String> mFigureMap = new HashMap<String, String>();
	/**图片的所有信息的保存(无序)*/
	protected List<String> mFigureUrlList;
	/**逗号分隔的图片地址字符串*/
	protected String mFigureUrl = "";
	/** 存储上传图片View*/
	protected Map<String, View> mViewMap = new HashMap<String, View>();
	protected String mKeyValue;
	
	protected String mIconUrl;

	protected Uri mOriginalUri;
	

	protected void initData(Intent intent) {
		
		mFigureUrl = intent.getStringExtra("figureUrl");
		// mKeyValue keeps the unmodified incoming string, even after the map and list change.
		mKeyValue = mFigureUrl;
		
		if (mFigureUrlList == null) {
			mFigureUrlList = new ArrayList<String>();
		}
		// For example, "a,b" gives ["a","b"], and both collections then hold a and b, each mapped
		// to itself.
		List<String> getFigureList = StringUtil.getStringList(mFigureUrl, ",");

		setFigureUrlList(getFigureList);
	}
	
	/**
	 * 根据List获取Map和无序数据list
	 * @param dataList
	 */
	private void setFigureUrlList(List<String> dataList) {
		
		if (mFigureUrlList == null) {
			mFigureUrlList = new ArrayList<String>();
		}
		
		// A null or empty list leaves the current mFigureUrlList as it is, and the map is never
		// cleared here, so earlier entries stay.
		if (dataList != null && dataList.size() > 0) {
			
			mFigureUrlList.clear();
			mFigureUrlList.addAll(dataList);
		}
		
		for (int index = 0; index < mFigureUrlList.size(); index++) {
			
			mFigureMap.put(mFigureUrlList.get(index), mFigureUrlList.get(index));
		}
	}

	/**
	 * Joins the list with commas, and gives "" for a null or empty list rather than a null string.
	 */
	protected String saveTag(List<String> list) {

		if (list == null || list.size() == 0) {
			return "";
		}

		return StringUtil.getCollectionStr(list, ",");
	}

	protected void deleteFigureItem(String filePath) {

		if (mFigureMap.containsKey(filePath)) {
			mFigureMap.remove(filePath);
		}

		if (mFigureUrlList != null) {
			if (mFigureUrlList.contains(filePath)) {
				mFigureUrlList.remove(filePath);
			}
		}
	}

	/**
	 * Uses the map values, not the keys, so a local path that has been uploaded enters the list as
	 * its server url; HashMap order means the result is unordered.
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
	
	private void delete(String filePath){
		// The url is read before deleteFigureItem removes the mapping; after that, the local path
		// alone would be left.
		String url = mFigureMap.containsKey(filePath) ? mFigureMap.get(filePath) : filePath;
		deleteFigureItem(filePath);
		deleteImage(url);
	}

	private ExecutorService mExecutor;

	protected void uploadImg(byte[] fileByte, View parentView, String filePath) {

		if (mExecutor == null) {
			BaseApplication application = (BaseApplication) getApplication();
			mExecutor = application.getExecutor();
		}

		// The view is registered before the task is submitted, so the first progress message can
		// find it.
		mViewMap.put(filePath, parentView);
		mExecutor.submit(new UploadImgTask(fileByte, filePath));
	}
	
	private class UploadImgTask extends com.dranebex.net.UploadImgTask {

		private String filePath;
		private byte[] fileByte;
		
		

		public UploadImgTask(byte[] fileByte, String filePath) {
			super(mContext, fileByte);
			this.fileByte = fileByte;
			this.filePath = filePath;
		}

		@Override
		protected String pinPath(String path) {
			// Builds the upload address by appending the service, account and role query
			// parameters straight onto the given path.
			StringBuffer sb = new StringBuffer();

			sb.append(path);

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
		protected void requestFailed(final String promptMsg, int status) {
			// A failed upload removes filePath from mFigureMap, so changeMapToList will not list
			// it.
			isUploadImg = false;
			saveHttpData(filePath, "");
			// Runs on the upload thread, so the toast goes through mHandler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showToast(promptMsg, mContext);
				}
			});
		}

		@Override
		protected void handleResponse(JSONArray response) {
			isUploadImg = false;

			// With an empty response or no url, mFigureMap keeps whatever entry filePath had; a
			// JSON error removes it like a failed upload.
			if (response != null && response.length() > 0) {
				try {
					JSONObject responseObj = response.getJSONObject(0);
					String url = JSONParseUtil.getValue(responseObj, "url", "");
					if (StringUtil.isNotEmpty(url)) {
						// The received bytes are cached under a name taken from the url, so later
						// reads do not need the network.
						storeImage(fileByte, url);
						saveHttpData(filePath, url);
					}
				} catch (JSONException e) {
					saveHttpData(filePath, "");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showToast(R.string.error_request, mContext);
						}
					});
				}
			}
		}

		@Override
		public void pushProgress(int progress) {
			// what = 100 is the only case mHandler handles; the path and percentage travel in the
			// Bundle.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("key", filePath);
			data.putInt("progress", progress);
			msg.setData(data);
			msg.what = 100;
			mHandler.sendMessage(msg);
		}

	}
	
	private DeleteImageTask mDeleteImageTask;
	protected void deleteImageTask(String filePath) {

		// With no connection, only a toast is shown and no task is started.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}

		// When the previous delete task still counts as running, this request is dropped rather
		// than queued.
		if (!CommonUtil.isRuning(mDeleteImageTask)) {
			mDeleteImageTask = new DeleteImageTask(filePath);
			mDeleteImageTask.execute();
		}
	}

	private class DeleteImageTask extends JsonPostAsyncTask {
		String filePath;

		public DeleteImageTask(String filePath) {
			super(mContext, ConfigUtil.getLoginKey());
			this.filePath = filePath;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String promptMsg, int status) {
			closeLoadingDialog();
			showToast(promptMsg, mContext);
		}

		@Override
		protected void handleResponse(JSONArray response) {
			closeLoadingDialog();
			// Local state and the cached file are removed only after the server confirms the
			// deletion.
			delete(filePath);
		}

		@Override
		protected Head pinHead() {
			
			String service = "file_del";
			
			String account = ConfigUtil.getLoginId();
			String role = ConfigUtil.getLoginType() + "";
			// Unlike pinPath, this request signs the service name through EncryptUtil.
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

			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			
			Map<String, String> map = new HashMap<String, String>();
			
			// Sends the server url when the path has one, and otherwise the given string, which
			// may already be a url taken from initData.
			if(mFigureMap.containsKey(filePath)){
				map.put("filePath", mFigureMap.get(filePath));
			}else{
				map.put("filePath", filePath);
			}
			
			// The body is a one-element list, so each request deletes one image.
			list.add(map);
			
			return list;
		}

	}
	
	private void refreshProgress(String filePath, int progress) {
		if (mViewMap.containsKey(filePath)) {
			if (mViewMap.get(filePath) != null) {
				
				View parentView = mViewMap.get(filePath);

				LinearLayout uploadLayout = (LinearLayout) parentView
						.findViewById(R.id.img_upload_layout);

				// At 100 the progress layout is hidden; any other value shows it and moves the
				// bar, so repeated messages are harmless.
				if (progress == 100) {
					uploadLayout.setVisibility(View.GONE);
				} else {
					uploadLayout.setVisibility(View.VISIBLE);
					ProgressBar progressBar = (ProgressBar) parentView
							.findViewById(R.id.img_upload_progress);
					progressBar.setProgress(progress);
				}
			}
		}
	}

	private void saveHttpData(String filePath, String url) {
		
		// An empty url means the upload failed, so the entry is dropped instead of storing "".
		if (StringUtil.isEmpty(url)) {
			mFigureMap.remove(filePath);
		} else {
			mFigureMap.put(filePath, url);
		}
	}

	private void storeImage(final byte[] fileByte, final String url) {
		// Decoding and writing run on their own thread, off the thread that delivered the
		// response; any failure is only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ImageUtil.bytes2Bitmap(fileByte);
					String imgName = ImageUtil.getFileName(url);
					ImageUtil.storeImageToSD(bitmap, imgName, DBQueryUtils.getImgDir());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The bitmap is recycled in finally, so its memory is released even when
					// writing fails.
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		}).start();
	}

	private void deleteImage(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = ImageUtil.getPhotoPath(url);
				File file = new File(path);
				// Deletes only a regular file; a missing path or a directory is left alone.
				if (file.isFile()) {
					file.delete();
				}
				file.exists();
			}
		}).start();
	}

	/**
	 * Progress updates reach refreshProgress through this handler, so views are changed on the
	 * handler's thread and not on the upload thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				String uploadfilePath = msg.getData().getString("key");
				int progress = msg.getData().getInt("progress");
				refreshProgress(uploadfilePath, progress);
				break;

			default:
				break;
			}
		}
	};


	/**
	 * 取消删除图片的任务
	 */
	private void cancelTask() {
		// cancel(true) stops a pending delete when the activity is destroyed, so its callbacks do
		// not touch a finished activity.
		if (mDeleteImageTask != null && !mDeleteImageTask.isCancelled()) {
			mDeleteImageTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
	

}
