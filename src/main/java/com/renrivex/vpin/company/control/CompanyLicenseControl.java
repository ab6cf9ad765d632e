/*
 * Manages two certificate images, chosen by mCurEditTag (EDIT_BUSI or EDIT_TAX), for a subclass
 * screen that supplies the loading views. uploadImg sends the bytes, shows progress in the layout
 * passed in, and on success keeps a local copy and stores the returned URL in mBusiUrl or mTaxUrl.
 * deleteImage asks the server to delete a file. Only after it succeeds does delete recycle the
 * cached bitmap, clear the URL field and remove the local file. onDestroy recycles the cached
 * bitmaps and cancels a pending delete.
 */
package com.renrivex.vpin.company.control;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.FileUploadAsyncTask;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CompanyLicenseControl extends BaseActivity {

	protected Uri mOriginalUri;
	// 增值税一般纳税人资格证书
	protected String mBusiUrl;

	// 税务登记证
	protected String mTaxUrl;

	// 当前编辑类型标志
	protected int mCurEditTag;

	// 增值税一般纳税人资格证书
	protected final static int EDIT_BUSI = 1;

	// 税务登记证
	protected final static int EDIT_TAX = 2;

	// 拍照
	protected static final int TAKE_PHOTO = 100;

	// 相册
	protected static final int TAKE_ALBUM = 101;

	// 取消
	protected static final int TAKE_CANCEL = 102;

	// 缓存相关临时的图片对象
	protected Map<Integer, Bitmap> mBitmapMap = new HashMap<Integer, Bitmap>();

	// 删除图片TASK
	private DeleteImageTask mDeleteImageTask;

	/**
	 * Set once in initData from getKeyValue, after both URLs are read.
	 */
	protected String mKeyValue;

	protected void initData(Intent intent) {
		mBusiUrl = intent.getStringExtra("busiUrl");
		mTaxUrl = intent.getStringExtra("taxUrl");

		mKeyValue = getKeyValue();
	}

	/**
	 * Protected so subclasses can include more state; initData calls it only after mBusiUrl and
	 * mTaxUrl are set.
	 */
	protected String getKeyValue() {
		return mBusiUrl + mTaxUrl;
	}

	/**
	 * 显示进度
	 */
	protected abstract void showLoading(LinearLayout layout);

	/**
	 * 关闭loading状态
	 */
	protected abstract void closeLoading(LinearLayout layout);

	/**
	 * 删除图片
	 */
	private void delete(String url, int type) {
		// mBitmapMap is looked up with the edit type as key; the bitmap is recycled before removal
		// so its memory is freed now.
		if (mBitmapMap.containsKey(type) && mBitmapMap.get(type) != null) {
			mBitmapMap.get(type).recycle();
			mBitmapMap.remove(type);
		}

		switch (type) {
		case EDIT_BUSI:
			mBusiUrl = "";
			break;
		case EDIT_TAX:
			mTaxUrl = "";
			break;
		// An unknown type leaves both URL fields as they are but still deletes the local file.
		default:
			break;
		}

		deleteImage(url);
	}

	/**
	 * 删除证照图片
	 */
	protected void deleteImage(String serverUrl, int type) {
		// Nothing changes locally when offline, because local cleanup runs only after the server
		// reports success.
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
			return;
		}

		// A second delete request made while one is running is dropped.
		if (!CommonUtil.isRuning(mDeleteImageTask)) {
			mDeleteImageTask = new DeleteImageTask(type, serverUrl);
			mDeleteImageTask.execute();
		}
	}

	/**
	 * 删除图片
	 * 
	 */
	private class DeleteImageTask extends JsonPostAsyncTask {

		int type;
		String url;

		public DeleteImageTask(int type, String url) {
			super(mContext, ConfigUtil.getLoginKey());
			this.type = type;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected void requestFailed(String result, int code) {
			closeLoadingDialog();
			showToast(result, mContext);
		}

		@Override
		protected void handleResponse(JSONArray json) {
			closeLoadingDialog();
			// Local state is cleared only after the server confirms the delete.
			delete(url, type);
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

		@Override
		protected Object pinBody() {
			List<Map<String, String>> query = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("filePath", url);
			query.add(map);
			return query;
		}

	}

	/**
	 * 上传图片并将进度展示到ProgressBar上
	 */
	protected void uploadImg(byte[] fileData, LinearLayout layout) {
		// Upload tasks are not stored in a field, so several can run at once and onDestroy does
		// not cancel them.
		UploadImgTask mUploadImgTask = new UploadImgTask(fileData, layout);
		mUploadImgTask.execute();
	}

	private class UploadImgTask extends FileUploadAsyncTask {

		private LinearLayout layout;
		private byte[] fileData;
		private int editTag;

		public UploadImgTask(byte[] fileData, LinearLayout layout) {
			super(mContext, fileData);
			this.fileData = fileData;
			this.layout = layout;
			// The edit tag is copied when the task is built, so changing mCurEditTag during the
			// upload does not redirect the result.
			this.editTag = mCurEditTag;
		}

		@Override
		protected void onPreExecute() {
			showLoading(layout);
			super.onPreExecute();
		}

		@Override
		protected void requestFailed(String result, int code) {
			closeLoading(layout);
			showToast(result, mContext);

			// A failed upload clears the URL for the captured tag, dropping any earlier value.
			if (editTag == EDIT_BUSI) {
				mBusiUrl = "";
			} else if (editTag == EDIT_TAX) {
				mTaxUrl = "";
			}
		}

		@Override
		protected void handleResponse(JSONArray json) {
			closeLoading(layout);
			try {
				if (json != null && json.length() > 0) {
					JSONObject jo = json.getJSONObject(0);
					// Only the "url" of the first object in the response is used; an empty URL
					// leaves the field and local copy unchanged.
					String url = JSONParseUtil.getValue(jo, "url", "");
					if (StringUtil.isNotEmpty(url)) {
						storeImage(fileData, url);
						if (editTag == EDIT_BUSI) {
							mBusiUrl = url;
						} else if (editTag == EDIT_TAX) {
							mTaxUrl = url;
						}
					}
				}
			} catch (JSONException e) {
			}
		}

		@Override
		protected String pinPath(String url) {
			// Parameters are appended straight after url, so url must already end with "?" or "&".
			// For example, "X?" becomes "X?service=file_upload_avatar&account=...&role=...&sign=".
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
			refreshProgress(layout, progress);
		}

	}

	/**
	 * 刷新进度
	 */
	protected void refreshProgress(LinearLayout layout, int progress) {
		// Assumes the layout's first child contains img_upload_layout and img_upload_progress; the
		// upload area is made visible on each progress update.
		if (layout != null && layout.getChildCount() > 0) {
			View view = layout.getChildAt(0);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.img_upload_layout);
			linearLayout.setVisibility(View.VISIBLE);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.img_upload_progress);
			progressBar.setProgress(progress);
		}
	}

	/**
	 * 保存图片到本地
	 */
	private void storeImage(final byte[] data, final String url) {
		// Decoding and writing run on a new thread; the file is named from the server URL so
		// deleteImage can find it later.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ImageUtil.bytes2Bitmap(data);
					ImageUtil.storeImageToSD(bitmap, ImageUtil.getFileName(url), DBQueryUtils.getImgDir());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The decoded bitmap is used only to write the file, so it is recycled even
					// when storing fails.
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		}).start();
	}

	/**
	 * 删除本地图片
	 */
	private void deleteImage(final String url) {
		// Runs off the main thread; the path is derived from the same server URL used when
		// storing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(ImageUtil.getPhotoPath(url));
				if (file.isFile()) {
					file.delete();
				}
				file.exists();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Entries for both edit types are recycled here.
		for (int key : mBitmapMap.keySet()) {
			if (mBitmapMap.get(key) != null) {
				mBitmapMap.get(key).recycle();
			}
		}
		cancelTask();
		super.onDestroy();
	}

	/**
	 * 取消未完成的删除任务
	 */
	private void cancelTask() {
		// Only the delete task is tracked, so this is all that is cancelled.
		if (mDeleteImageTask != null && !mDeleteImageTask.isCancelled()) {
			mDeleteImageTask.cancel(true);
		}
	}

}
