/*
 * Manages the attachment pictures of a profile in four categories, plus a video address and a list
 * of works links, as an abstract base activity. initData splits the comma-separated address
 * strings into per-category lists and maps. uploadImg hands picture bytes to an upload task on the
 * application's executor, which reports progress through mHandler. On a successful upload the
 * picture is cached to storage, its map entry is set and a file_add request records it; on failure
 * the entry is dropped. saveData turns the maps back into lists and comma strings, and
 * saveLocalData writes them to the person_assessory table, while subclasses supply saveSuccess,
 * goBack and removeFailView.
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
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.provider.PersonQueryUtil;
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

public abstract class AccessoryControl extends BaseActivity{
	
	//拍照
	protected static final int TAKE_PHOTO = 100;
	protected static final int TAKE_ALBUM = 101;
	protected static final int TAKE_CANCEL = 102;
	//拍照
	protected static final int TAKE_MENU_GROUP = 1;
	//--编辑的是否为教育背景、学位证书或其他证书
	protected static final int EDIT_EDU_BACK_TAG = 1;
	/**
	 * Category tags are passed as tag or type to uploadImg, deleteImageTask, saveHttpData and the
	 * request bodies; the switches below have cases for 1 to 4 only, and links are saved through
	 * saveEditLink instead.
	 */
	protected static final int EDIT_DEGREE_TAG = 2;
	protected static final int EDIT_OTHER_TAG = 3;
	protected static final int EDIT_VIVID_TAG = 4;
	protected static final int EDIT_LINK_TAG = 5;
	//--当前编辑的key
	protected int mCurEditTag;
	//是否上传图片
	protected boolean isUploadImg;
	protected Uri mOriginalUri;
	//--教育背景、学位证书或其他证书的个数
	protected final int EDU_BACK_COUNT = 1;
	protected final int DEGREE_COUNT = 1;
	protected final int OTHER_COUNT = 5;
	protected final int VIVID_COUNT = 3;
	protected final int LINK_COUNT = 5;
	//--附件的地址列表
	protected List<String> mEduBackUrlList;
	protected List<String> mDegreeUrlList;
	protected List<String> mOtherUrlList;
	protected List<String> mVividUrlList;
	protected List<String> mWorksLinkUrlList;
	//--附件的地址（逗号分隔）
	protected String mEduBackUrl = "";
	protected String mDegreeUrl = "";
	protected String mOtherUrl = "";
	protected String mVividUrl = "";
	protected String mVideoUrl = "";
	protected String mWorksLinkUrl = "";
	//--附件的保存的Map
	protected Map<String, String> mEduBackMap = new HashMap<String, String>();
	protected Map<String, String> mDegreeMap = new HashMap<String, String>();
	protected Map<String, String> mOtherMap = new HashMap<String, String>();
	protected Map<String, String> mVividMap = new HashMap<String, String>();
	/**
	 * Item view per picture key, so refreshProgress can find the progress bar of an upload in
	 * flight.
	 */
	protected Map<String, View> mViewMap = new HashMap<String, View>();
	//--图片的Bitmap
	protected Map<String, Bitmap> mBitmapMap = new HashMap<String, Bitmap>();
	protected String mId;
	protected String mIconUrl;
	/**
	 * Concatenated snapshots taken by initData: all six attachment strings, and the video plus
	 * link strings.
	 */
	protected String mKeyValue;
	protected String mLinkValue;
	protected boolean isUpdate;
	//--线程池
	private ExecutorService mExecutor;
	private AddImageTask mAddImageTask;
	private DeleteImageTask mDeleteImageTask;
	private EditLinkTask mEditLinkTask;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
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

	
	protected void initData() {
		// On a first login whose id is marked true in registerMap, start from empty lists and
		// isUpdate=false, ignoring the stored strings; the maps are left as they are.
		if(ConfigUtil.mFirstLogin && ConfigUtil.registerMap.containsKey(ConfigUtil.getLoginId()) && ConfigUtil.registerMap.get(ConfigUtil.getLoginId())){
			mEduBackUrlList = new ArrayList<String>();
			mDegreeUrlList = new ArrayList<String>();
			mOtherUrlList = new ArrayList<String>();
			mVividUrlList = new ArrayList<String>();
			mWorksLinkUrlList = new ArrayList<String>();	
			isUpdate = false;
		} else {
			if(mEduBackUrlList == null){
				mEduBackUrlList = new ArrayList<String>();
			}
			if(mDegreeUrlList == null){
				mDegreeUrlList = new ArrayList<String>();
			}
			if(mOtherUrlList == null){
				mOtherUrlList = new ArrayList<String>();
			}
			if(mVividUrlList == null){
				mVividUrlList = new ArrayList<String>();
			}
			if(mWorksLinkUrlList == null){
				mWorksLinkUrlList = new ArrayList<String>();
			}
			if(StringUtil.isEmpty(mId)){
				// Default record id, used as the ID column by saveLocalData.
				mId = "1";
			}
			mKeyValue = new StringBuilder().append(mEduBackUrl).append(mDegreeUrl).append(mOtherUrl).append(mVividUrl).append(mVideoUrl).append(mWorksLinkUrl).toString();
			mLinkValue = new StringBuilder().append(mVideoUrl).append(mWorksLinkUrl).toString();
			 
			// Each string is split and loaded, e.g. "a,b" gives the list [a, b] and the map {a=a,
			// b=b}; an empty string leaves the list as it was.
			List<String> backList = StringUtil.getStringList(mEduBackUrl, ",");
			setEduBackUrlList(backList);
			List<String> degreeList = StringUtil.getStringList(mDegreeUrl, ",");
			setDegreeUrlList(degreeList);
			List<String> otherList = StringUtil.getStringList(mOtherUrl, ",");
			setOtherUrlList(otherList);
			List<String> vividList = StringUtil.getStringList(mVividUrl, ",");
			setVividUrlList(vividList);
			List<String> linkList = StringUtil.getStringList(mWorksLinkUrl, ",");
			setLinkUrlList(linkList);
		}
		
		
	}
	
	/**
	 * Replaces the list only when dataList has items; otherwise existing entries stay. Each list
	 * entry is then mirrored into mEduBackMap with key equal to value, so duplicate addresses
	 * collapse to one map entry.
	 */
	private void setEduBackUrlList(List<String> dataList){
		if(mEduBackUrlList == null){
			mEduBackUrlList = new ArrayList<String>();
		}
		if(dataList != null && dataList.size() > 0){
			mEduBackUrlList.clear();
			mEduBackUrlList.addAll(dataList);
		}
		for(int i = 0; i< mEduBackUrlList.size(); i++){
			mEduBackMap.put(mEduBackUrlList.get(i), mEduBackUrlList.get(i));
		}
		
	}
	
	/**
	 * Same steps as setEduBackUrlList, for degree certificates and mDegreeMap.
	 */
	private void setDegreeUrlList(List<String> dataList){
		if(mDegreeUrlList == null){
			mDegreeUrlList = new ArrayList<String>();
		}
		if(dataList != null && dataList.size() > 0){
			mDegreeUrlList.clear();
			mDegreeUrlList.addAll(dataList);
		}
		for(int i = 0; i< mDegreeUrlList.size(); i++){
			mDegreeMap.put(mDegreeUrlList.get(i), mDegreeUrlList.get(i));
		}
	}
	
	/**
	 * Same steps as setEduBackUrlList, for other certificates and mOtherMap.
	 */
	private void setOtherUrlList(List<String> dataList){
		if(mOtherUrlList == null){
			mOtherUrlList = new ArrayList<String>();
		}
		if(dataList != null && dataList.size() > 0){
			mOtherUrlList.clear();
			mOtherUrlList.addAll(dataList);
		}
		for(int i = 0; i< mOtherUrlList.size(); i++){
			mOtherMap.put(mOtherUrlList.get(i), mOtherUrlList.get(i));
		}
	}
	
	/**
	 * Same steps as setEduBackUrlList, for vivid pictures and mVividMap.
	 */
	private void setVividUrlList(List<String> dataList){
		if(mVividUrlList == null){
			mVividUrlList = new ArrayList<String>();
		}
		if(dataList != null && dataList.size() > 0){
			mVividUrlList.clear();
			mVividUrlList.addAll(dataList);
		}
		for(int i = 0; i< mVividUrlList.size(); i++){
			mVividMap.put(mVividUrlList.get(i), mVividUrlList.get(i));
		}
	}
	
	/**
	 * Links have no map, so only the list is replaced.
	 */
	private void setLinkUrlList(List<String> dataList){
		if(mWorksLinkUrlList == null){
			mWorksLinkUrlList = new ArrayList<String>();
		}
		if(dataList != null && dataList.size() > 0){
			mWorksLinkUrlList.clear();
			mWorksLinkUrlList.addAll(dataList);
		}
	}
	
	/**
	 * 删除教育背景
	 */
	protected void deleteEduBackItem(String mapKey){
		// Removes the key from the map and its first equal entry from the list; a key that is
		// absent changes nothing.
		if (mEduBackMap.containsKey(mapKey)) {
			mEduBackMap.remove(mapKey);
        }
		if (mEduBackUrlList != null && mEduBackUrlList.contains(mapKey)) {
			mEduBackUrlList.remove(mapKey);
        }		
	}
	
	/**
	 * 删除学位证书
	 */
	protected void deleteDegreeItem(String mapKey){
		if (mDegreeMap.containsKey(mapKey)) {
			mDegreeMap.remove(mapKey);
        }
		if (mDegreeUrlList != null && mDegreeUrlList.contains(mapKey)) {
			mDegreeUrlList.remove(mapKey);
        }		
	}
	
	/**
	 * 删除其他证书
	 */
	protected void deleteOtherItem(String mapKey){
		if (mOtherMap.containsKey(mapKey)) {
			mOtherMap.remove(mapKey);
        }
		if (mOtherUrlList != null && mOtherUrlList.contains(mapKey)) {
			mOtherUrlList.remove(mapKey);
        }		
	}
	
	/**
	 * 删除生动画面
	 */
	protected void deleteVividItem(String mapKey){
		if (mVividMap.containsKey(mapKey)) {
			mVividMap.remove(mapKey);
        }
		if (mVividUrlList != null && mVividUrlList.contains(mapKey)) {
			mVividUrlList.remove(mapKey);
        }		
	}
	
	/**
	 * 保存方法
	 */
	protected void saveData(){
		// changeMapToList must run first so the strings reflect uploads and deletions held only in
		// the maps; video and link strings are left to EditLinkTask.
		changeMapToList();
		mEduBackUrl = saveTag(mEduBackUrlList);
		mDegreeUrl = saveTag(mDegreeUrlList);
		mOtherUrl = saveTag(mOtherUrlList);
		mVividUrl = saveTag(mVividUrlList);
	}
	
	protected String saveTag(List<String> list){
		// A null or empty list yields "", not null, so the stored columns are never null.
		String tag = "";
		if(list != null && list.size() != 0){
			tag = StringUtil.getCollectionStr(list, ",");
		}
		return tag;
	}
	
	/**
	 * Lists are rebuilt from map values, so a picture keyed by its local path is saved under its
	 * uploaded address. For example, a map holding one key with value A gives the list [A]. Order
	 * follows HashMap iteration, not the order pictures were added.
	 */
	protected void changeMapToList(){
		if(mEduBackUrlList == null){
			mEduBackUrlList = new ArrayList<String>();
		}
		mEduBackUrlList.clear();
		for (String key : mEduBackMap.keySet()) {
			mEduBackUrlList.add(mEduBackMap.get(key));
		}
		if(mDegreeUrlList == null){
			mDegreeUrlList = new ArrayList<String>();
		}
		mDegreeUrlList.clear();
		for (String key : mDegreeMap.keySet()) {
			mDegreeUrlList.add(mDegreeMap.get(key));
		}
		if(mOtherUrlList == null){
			mOtherUrlList = new ArrayList<String>();
		}
		mOtherUrlList.clear();
		for (String key : mOtherMap.keySet()) {
			mOtherUrlList.add(mOtherMap.get(key));
		}
		if(mVividUrlList == null){
			mVividUrlList = new ArrayList<String>();
		}
		mVividUrlList.clear();
		for (String key : mVividMap.keySet()) {
			mVividUrlList.add(mVividMap.get(key));
		}
	}
	
	/**
	 * 保存到本地数据库
	 */
	protected void saveLocalData(){		
		// The fields are read when the thread runs, not when saveLocalData is called. All
		// person_assessory rows are deleted first, and the new row is inserted only if that delete
		// reports success.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				PersonQueryUtil dbUtil = PersonQueryUtil.getInstance(mContext);
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("ID", mId);
				dataMap.put("a_edu_back", mEduBackUrl);
				dataMap.put("a_degree", mDegreeUrl);
				dataMap.put("a_other", mOtherUrl);				
				dataMap.put("a_vivid", mVividUrl);
				dataMap.put("a_video", mVideoUrl);
				dataMap.put("a_link", mWorksLinkUrl);
				if(dbUtil.delete("person_assessory", "")){
					dbUtil.insertAssessory(dataMap);				
				}
			}
		}).start();	
	}
	
	/**
	 * 上传图片
	 */
	protected void uploadImg(byte[] data, int tag, View view, String key){
		// Reuses the application's shared executor rather than creating one per screen.
		if(mExecutor == null){
			mExecutor = ((BaseApplication)getApplication()).getExecutor();
		}
		// The view is registered before the task is submitted so the first progress message can
		// find it.
		mViewMap.put(key, view);
		mExecutor.submit(new UploadImgTask(data, tag, key));
	}
	
	/**
	 * Progress 100 hides the upload layout; any other value shows it and sets the bar. Keys
	 * without a view are ignored.
	 */
	private void refreshProgress(String key, int progress){
		if(mViewMap.containsKey(key) && mViewMap.get(key) != null){
			View view = mViewMap.get(key);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.img_upload_layout);
			if(progress == 100){
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
				ProgressBar bar = (ProgressBar) view.findViewById(R.id.img_upload_progress);
				bar.setProgress(progress);
			}
		}
	}
	
	/**
	 * 保存网络地址
	 */
	private void saveHttpData(int tag, String key, String url){
		// An empty address marks a failed upload and removes the key; otherwise the key is mapped
		// to the new address. Tags outside 1 to 4 are ignored.
		switch (tag) {
		case EDIT_EDU_BACK_TAG:
			if(StringUtil.isEmpty(url)){
				mEduBackMap.remove(key);
		    } else {
		    	mEduBackMap.put(key, url);
		    }
			break;
		case EDIT_DEGREE_TAG:
			if(StringUtil.isEmpty(url)){
				mDegreeMap.remove(key);
		    } else {
		    	mDegreeMap.put(key, url);
		    }
			break;
		case EDIT_OTHER_TAG:
			if(StringUtil.isEmpty(url)){
				mOtherMap.remove(key);
		    } else {
		    	mOtherMap.put(key, url);
		    }
			break;
		case EDIT_VIVID_TAG:
			if(StringUtil.isEmpty(url)){
				mVividMap.remove(key);
		    } else {
		    	mVividMap.put(key, url);
		    }
			break;
		}
	}
	
	/**
	 * 删除图片
	 */
	protected void deleteImageTask(int type, String url){
		// Only one delete runs at a time; a request made while one is running is dropped without
		// notice.
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		} else if(!CommonUtil.isRuning(mDeleteImageTask)){
			mDeleteImageTask = new DeleteImageTask(type, url);
			mDeleteImageTask.execute();	
		}
		
	}
	
	private void delete(String url, int type){
		// The address is resolved before the switch removes the map entries, because getHttpUrl
		// reads those same maps.
		String httpUrl = getHttpUrl(type, url);
		if(mBitmapMap.containsKey(url) && mBitmapMap.get(url) != null){
			mBitmapMap.remove(url);
		}
		switch (type) {
		case EDIT_EDU_BACK_TAG:
			deleteEduBackItem(url);
			break;
		case EDIT_DEGREE_TAG:
			deleteDegreeItem(url);
			break;
		case EDIT_OTHER_TAG:
			deleteOtherItem(url);
			break;
		case EDIT_VIVID_TAG:
			deleteVividItem(url);
			break;
		}
		// The subclass removes the item view first; the cached copy at the address's photo path is
		// then deleted in the background.
		removeFailView(url, type);
		deleteImage(httpUrl);
	}
	
	/**
	 * 删除图片
	 */
	private void deleteImage(final String url){
		// File deletion runs off the calling thread; a path that is not a regular file is left
		// alone.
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
	
	/**
	 * 保存图片
	 */
	private void storeImage(final byte[] data, final String httpUrl){
		// Decodes the bytes and writes them into the image directory under the file name taken
		// from the uploaded address. The bitmap is recycled in finally, so it is released even
		// when storing throws.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Bitmap bitmap = null;
		        try {        	
		        	bitmap = ImageUtil.bytes2Bitmap(data);
		            ImageUtil.storeImageToSD(bitmap, ImageUtil.getFileName(httpUrl), DBQueryUtils.getImgDir());
		        } catch (Exception e) {
		            e.printStackTrace();
		        } finally {
		        	if(bitmap != null)bitmap.recycle();
		        }
			}
		}).start();	
	}
	
	
	/**
	 * 清除任务
	 */
	private void cancelTask(){
		// Each request task that exists and is not yet cancelled is cancelled with interruption.
		if(mAddImageTask != null && !mAddImageTask.isCancelled()){
			mAddImageTask.cancel(true);
		}
		if(mDeleteImageTask  != null && !mDeleteImageTask.isCancelled()){
			mDeleteImageTask.cancel(true);
		}
		if(mEditLinkTask  != null && !mEditLinkTask.isCancelled()){
			mEditLinkTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Tasks are cancelled before super.onDestroy so their callbacks do not touch a destroyed
		// screen.
		cancelTask();
		super.onDestroy();
	}
	
	/**
	 * Registers an already uploaded file with the server under its category; on failure the
	 * picture is removed again.
	 */
	private class AddImageTask extends JsonPostAsyncTask{
		private int tag;
		private String url;
		private String httpUrl;
		public AddImageTask(int tag, String url, String httpUrl) {
			super(mContext, ConfigUtil.getLoginKey());
			this.tag = tag;
			this.url = url;
			this.httpUrl = httpUrl;
		}		
		
		@Override
		protected void requestFailed(String errCause, int status) {
			showToast(R.string.save_failed, mContext);
			// url is the map key; delete resolves it to the address saved just before this task
			// started and removes the entry, the view and the cached file.
			delete(url, tag);			
		}
		
		@Override
		protected void handleResponse(JSONArray result) {
			showToast(R.string.save_success, mContext);
		}
		
		@Override
		protected Head pinHead() {
			String fId = ConfigUtil.getLoginId();
			String fRole = ConfigUtil.getLoginType() + "";
			String fService = "file_add";
			String fSign = EncryptUtil.getSign(fService);
			Head head = new Head();
			head.setService(fService);
			head.setAccount(fId);
			head.setRole(fRole);
			head.setSign(fSign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, String>> rowList = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			// Each category sends its own fileUse code; a tag outside 1 to 4 sends a row with
			// filePath only.
			switch (tag) {
			case EDIT_EDU_BACK_TAG:
				map.put("fileUse", "11");
				break;
			case EDIT_DEGREE_TAG:
				map.put("fileUse", "12");
				break;
			case EDIT_OTHER_TAG:
				map.put("fileUse", "13");
				break;
			case EDIT_VIVID_TAG:
				map.put("fileUse", "21");
				break;
			}		
			map.put("filePath", httpUrl);
			rowList.add(map);
			return rowList;
		}
	}
	
	/**
	 * Deletes a picture on the server first; local state changes only after a successful response,
	 * and a failure shows the server's cause and keeps the entry.
	 */
	private class DeleteImageTask extends JsonPostAsyncTask{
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
		protected void requestFailed(String errCause, int status) {
			closeLoadingDialog();
			showToast(errCause, mContext);
		}
		
		@Override
		protected void handleResponse(JSONArray result) {
			closeLoadingDialog();
			delete(url, type);
		}
		
		@Override
		protected Head pinHead() {
			String fId = ConfigUtil.getLoginId();
			String fRole = ConfigUtil.getLoginType() + "";
			String fService = "file_del";
			String fSign = EncryptUtil.getSign(fService);
			Head head = new Head();
			head.setService(fService);
			head.setAccount(fId);
			head.setRole(fRole);
			head.setSign(fSign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, String>> rowList = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			// The address is resolved when the body is built, while the map entry still exists.
			map.put("filePath", getHttpUrl(type, url));
			rowList.add(map);
			return rowList;
		}
	}
	
	/**
	 * The uploaded address a picture's key stands for: a picture added on this screen is keyed by
	 * its local path, one loaded from storage by its address.
	 */
	private String getHttpUrl(int tag, String key) {
		// Any tag other than 1, 2 or 3 reads mVividMap.
		Map<String, String> map = tag == EDIT_EDU_BACK_TAG ? mEduBackMap : tag == EDIT_DEGREE_TAG ? mDegreeMap
				: tag == EDIT_OTHER_TAG ? mOtherMap : mVividMap;
		return map.containsKey(key) ? map.get(key) : key;
	}
	
	/**
	 * Sends the video address and every link in one file_edit request; local fields change only on
	 * success, after which saveSuccess is called.
	 */
	private class EditLinkTask extends JsonPostAsyncTask{
		private String videoUrl;
		private List<String> linkList;
		public EditLinkTask(String videoUrl, List<String> linkList) {
			super(mContext, ConfigUtil.getLoginKey());
			this.videoUrl = videoUrl;
			this.linkList = linkList;
		}
		
		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}
		
		@Override
		protected void requestFailed(String errCause, int status) {
			closeLoadingDialog();
		}
		
		@Override
		protected void handleResponse(JSONArray result) {
			closeLoadingDialog();
			mVideoUrl = videoUrl;
			if(mWorksLinkUrlList == null){
				mWorksLinkUrlList = new ArrayList<String>();
			}
			// The new links replace the old ones rather than being merged; a null or empty list
			// clears them, giving mWorksLinkUrl "".
			mWorksLinkUrlList.clear();
			if(linkList != null && linkList.size() > 0){
				mWorksLinkUrlList.addAll(linkList);
			}
			mWorksLinkUrl = saveTag(mWorksLinkUrlList);
			saveSuccess();
		}
		
		@Override
		protected Head pinHead() {
			String fId = ConfigUtil.getLoginId();
			String fRole = ConfigUtil.getLoginType() + "";
			String fService = "file_edit";
			String fSign = EncryptUtil.getSign(fService);
			Head head = new Head();
			head.setService(fService);
			head.setAccount(fId);
			head.setRole(fRole);
			head.setSign(fSign);
			return head;
		}

		@Override
		protected Object pinBody() {
			List<Map<String, String>> rowList = new ArrayList<Map<String, String>>();
			// A video row is added only when the address is non-empty, then one row per link; e.g.
			// a video plus links [a, b] gives three rows.
			if(StringUtil.isNotEmpty(videoUrl)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("fileId", "");
				map.put("fileUse", "23");
				map.put("filePath", videoUrl);
				map.put("fileType", "text");
				rowList.add(map);
			}
			if(linkList != null){
				for(int i = 0 ; i < linkList.size() ; i++){
					Map<String, String> map = new HashMap<String, String>();
					map.put("fileId", "");
					map.put("fileUse", "22");
					map.put("filePath", linkList.get(i));
					map.put("fileType", "text");
					rowList.add(map);
				}
			}
			return rowList;
		}
	}
	
	/**
	 * Same guard as deleteImageTask: no network shows a toast, and a running edit drops the new
	 * request.
	 */
	protected void saveEditLink(String videoUrl, List<String> linkList){
		if(!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		} else if(!CommonUtil.isRuning(mEditLinkTask)){
			mEditLinkTask = new EditLinkTask(videoUrl, linkList);
			mEditLinkTask.execute();	
		}
	}
	
	protected abstract void saveSuccess();
	
	protected abstract void goBack(boolean isBack);
	
	/**
	 * Runs on mExecutor; url is the picture's key in the maps and mViewMap.
	 */
	private class UploadImgTask extends com.dranebex.net.UploadImgTask{
		private int tag;
		private String url;
		private byte[] fileData;
		public UploadImgTask(byte[] fileData, int tag, String url) {
			super(AccessoryControl.this.mContext, fileData);
			this.fileData = fileData;
			this.tag = tag;
			this.url = url;		
		}

		@Override
		protected void requestFailed(final String errCause, int status) {
			// isUploadImg is cleared on both outcomes, and the failed key is removed from its map.
			isUploadImg = false;
			saveHttpData(tag, url, "");
			// Runs on the upload thread, so the toast goes through mHandler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showToast(errCause, mContext);
				}
			});
		}

		@Override
		protected void handleResponse(JSONArray result) {
			isUploadImg = false;
			try {
				// An empty result, or a first row without a url, writes no entry and starts no
				// AddImageTask.
				if(result != null && result.length() > 0){		
					String value = JSONParseUtil.getValue(result.getJSONObject(0), "url", "");
					if(StringUtil.isNotEmpty(value)){
						// Caches the file, records key to address, then registers the file with
						// the server, in that order; AddImageTask's failure path relies on the
						// entry set here.
						storeImage(fileData, value);
						saveHttpData(tag, url, value);
						mAddImageTask = new AddImageTask(tag, url, value);
						mAddImageTask.execute();	
					}
				}
			} catch (JSONException e) {
				saveHttpData(tag, url, "");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showToast(R.string.error_request, mContext);
					}
				});
			}
		}
		
		@Override
		protected String pinPath(String path) {
			// Appends service, account, role and sign as query parameters straight after the given
			// path, without encoding.
			StringBuffer temp = new StringBuffer();
			temp.append(path);
			String fService = "file_upload_avatar";
			String fId = ConfigUtil.getLoginId();
			String fRole = ConfigUtil.getLoginType() + "";
			String fSign = "";
			temp.append("service=" + fService);
			temp.append("&");
			temp.append("account=" + fId);
			temp.append("&");
			temp.append("role=" + fRole);
			temp.append("&");
			temp.append("sign=" + fSign);
			return temp.toString();
		}
		
		@Override
		public void pushProgress(int progress) {
			// Packs the key and progress into a message whose what of 100 matches the case in
			// mHandler.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("key", url);
			data.putInt("progress", progress);
			msg.setData(data);
			msg.what = 100;
			mHandler.sendMessage(msg);
		}
	}
	
	//移除失败的VIEW
	protected abstract void removeFailView(String mapKey, int type);
	
}
