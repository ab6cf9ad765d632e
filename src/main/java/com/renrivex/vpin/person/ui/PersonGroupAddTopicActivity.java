/*
 * Composes a group topic from text, at most three images and an optional link, then saves it
 * through the inherited control class. Images come from the camera, which writes a timestamped jpg
 * under the user directory, or from the TestPicActivity picker. Each image is read into bytes,
 * shown as a tile in a LineBreakLayout ahead of an add tile, and passed to uploadImg. The link is
 * edited in PersonGroupAddLinkActivity, and all child screens report back through onActivityResult
 * by request code. Saving requires non-empty text; goBack then returns mTopicBean to the caller.
 * While it is alive, the activity is listed in ConfigUtil.operActivityList.
 */
package com.renrivex.vpin.person.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.base.picture.TestPicActivity;
import com.renrivex.vpin.person.control.PersonGroupAddTopicControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 小组话题编辑页面
 */
public class PersonGroupAddTopicActivity extends PersonGroupAddTopicControl {

	private EditText mContentEdit;

	private TextView mContentError;

	private LineBreakLayout mImageBreakLayout;

	private ImageView mPhotoView;

	private LinearLayout mLinkLayout;

	private ImageView mCameraView;

	private ImageView mLinkView;

	private TextView mLinkTxt;

	/**
	 * Shared click handler for the header buttons, the picker buttons, the link row and the add
	 * tile, routed by view id.
	 */
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				// The back icon always asks for confirmation, unlike the back key, which closes
				// silently when the text is empty.
				showDialog();
				break;
			case R.id.top_sure_textview:
				save();
				break;
			case R.id.group_add_topic_img_btn:
				pickAlbum();
				break;
			case R.id.group_add_topic_photo_btn:
				takePhoto();
				break;
			case R.id.group_add_topic_link_btn:
				gotoEditLinkActivity();
				break;
			case R.id.group_add_topic_link_layout:
				gotoBrowse(mLink);
				break;
			case R.id.accessory_img_item_view:
				// Only the add tile's image has this id and this listener; it is registered for a
				// context menu, so tapping it opens the camera/album/cancel menu.
				v.showContextMenu();
				break;
			default:
				break;
			}

		}
	};

	private void gotoBrowse(String url) {
		// An empty link does nothing. Otherwise the link opens in the browser component named
		// here, or in one the system picks where that is not installed.
		if (!StringUtil.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivityOrAny(intent);
		}
	}

	/**
	 * Any edit to the content hides the empty-content error shown by save.
	 */
	private TextWatcher mEditWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			mContentError.setVisibility(View.GONE);
		}
	};

	/**
	 * Request codes that tell the results apart in onActivityResult.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 1;
	private int ACTIVITY_GET_IMAGE = 2;
	private int ACTIVITY_EDIT_PHOTO = 3;
	private int ACTIVITY_EDIT_LINK = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ConfigUtil.operActivityList.add(this);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			// parent_id is read before the views are built; it stays in the inherited field for
			// saving.
			mParentId = intent.getStringExtra("parent_id");
			initView();
			// Each creation starts with an empty image URL list.
			if (mImageUrlList == null) {
				mImageUrlList = new ArrayList<String>();
			} else {
				mImageUrlList.clear();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonGroupAddTopicActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonGroupAddTopicActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		// 布局
		setContentView(R.layout.person_group_add_topic_layout);

		// 头部
		initTopView();

		// 内容区域
		initContentView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes directly when the raw text is empty and otherwise asks first. The
		// method returns false for every key and never calls the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isEmpty(mContentEdit.getText().toString())) {
				finish();
			} else {
				showDialog();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Removes itself from the shared list before normal teardown.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initTopView() {
		View topView = (View) findViewById(R.id.group_add_topic_top);

		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_group_add_topic_title));

		// 返回
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);

		// 确定按钮
		TextView commitView = (TextView) topView.findViewById(R.id.top_sure_textview);
		commitView.setVisibility(View.VISIBLE);
		commitView.setOnClickListener(mBtnOnClickListener);
	}

	private void initContentView() {
		mContentEdit = (EditText) findViewById(R.id.group_add_topic_edit);
		mContentEdit.addTextChangedListener(mEditWatcher);

		mLinkLayout = (LinearLayout) findViewById(R.id.group_add_topic_link_layout);

		mLinkTxt = (TextView) findViewById(R.id.group_add_topic_link_txt);
		// Underlines the link text and smooths its edges.
		mLinkTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mLinkTxt.getPaint().setAntiAlias(true);

		// 默认情况下隐藏
		mLinkLayout.setVisibility(View.GONE);
		// Tapping the link row opens mLink through gotoBrowse.
		mLinkLayout.setOnClickListener(mBtnOnClickListener);

		mImageBreakLayout = (LineBreakLayout) findViewById(R.id.group_add_topic_img_layout);
		mPhotoView = (ImageView) findViewById(R.id.group_add_topic_img_btn);
		mPhotoView.setOnClickListener(mBtnOnClickListener);

		mCameraView = (ImageView) findViewById(R.id.group_add_topic_photo_btn);
		mCameraView.setOnClickListener(mBtnOnClickListener);

		mLinkView = (ImageView) findViewById(R.id.group_add_topic_link_btn);
		mLinkView.setOnClickListener(mBtnOnClickListener);

		// Adds the add tile after the image area is found, so it starts as the only child.
		initAddImgLayout();

		mContentError = (TextView) findViewById(R.id.group_add_topic_error);
		mContentError.setVisibility(View.GONE);
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void gotoEditLinkActivity() {
		Intent intent = new Intent(this, PersonGroupAddLinkActivity.class);
		intent.putExtra("link", mLink);
		// The result arrives in onActivityResult under ACTIVITY_EDIT_LINK.
		startActivityForResult(intent, ACTIVITY_EDIT_LINK);
	}

	private void save() {
		mContent = mContentEdit.getText().toString();
		// With empty content, the error is shown and nothing is saved.
		if (StringUtil.isEmpty(mContent)) {
			mContentError.setVisibility(View.VISIBLE);
			mContentError.setText(getResources().getString(R.string.person_group_add_topic_error));
		} else {
			// changeMapToList runs before every use of mImageUrlList (saving, the album picker and
			// the preview). saveTag then turns that list into mImgUrl for saveGroupTopic.
			changeMapToList();
			mImgUrl = saveTag(mImageUrlList);
			saveGroupTopic();
		}
	}

	@Override
	protected void goBack(boolean isSuccess) {
		// Only a successful save with a bean sets RESULT_OK with "topic_bean" and closes;
		// otherwise the screen stays open.
		if (isSuccess && mTopicBean != null) {
			Intent intent = new Intent();
			intent.putExtra("topic_bean", mTopicBean);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Item ids 100, 101 and 102 are matched in onContextItemSelected.
		menu.add(0, 100, 0, R.string.take_photo);
		menu.add(0, 101, 0, R.string.take_album);
		menu.add(0, 102, 0, R.string.cancel_btn);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean isSuccess = true;
		super.onContextItemSelected(item);
		// 100 opens the camera and 101 the album. 102 (cancel) does nothing but still returns
		// true; unknown ids return false.
		switch (item.getItemId()) {
		case 100:
			takePhoto();
			break;
		case 101:
			pickAlbum();
			break;
		case 102:
			break;
		default:
			isSuccess = false;
			break;
		}
		return isSuccess;
	}

	private void takePhoto() {
		// Refuses when mViewMap already holds three entries; a null map passes this check.
		if (mViewMap != null && mViewMap.size() == 3) {
			showToast(getString(R.string.warning_photo_select_max, 3), mContext);
			return;
		}
		// 判断是否有SDCard
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (DBQueryUtils.isSDCardFull()) {
				Toast.makeText(mContext, R.string.sdcard_full, Toast.LENGTH_LONG).show();
			} else {
				Intent mIntent = new Intent("android.media.action.IMAGE_CAPTURE");

				File path = new File(DBQueryUtils.getUserDir());
				if (!path.exists()) {
					path.mkdirs();
				}
				// The file name is the current time in milliseconds plus ".jpg", so each capture
				// gets a new file.
				File tmpFile = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");

				// The path and Uri are kept in fields because the camera writes to EXTRA_OUTPUT,
				// and the capture branch of onActivityResult reads them back.
				mIconUrl = tmpFile.getAbsolutePath();

				mOriginalUri = Uri.fromFile(tmpFile);
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginalUri);
				startActivityForResult(mIntent, ACTIVITY_IMAGE_CAPTURE);
			}
		} else {
			Toast.makeText(mContext, R.string.sign_in_img_no_sdcard, Toast.LENGTH_LONG).show();
			return;
		}
	}

	private void pickAlbum() {
		// 从相册中获取图片
		changeMapToList();
		Intent intent = new Intent(this, TestPicActivity.class);
		// Passes the current selection as "drr" with a cap of 3. The cast holds because onCreate
		// creates the list as an ArrayList.
		intent.putStringArrayListExtra("drr", (ArrayList<String>) mImageUrlList);
		intent.putExtra("max", 3);
		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, for any request code, clears mIconUrl. An OK result for
		// ACTIVITY_EDIT_PHOTO matches no branch and is ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ACTIVITY_GET_IMAGE) {
				// Each chosen path is read, shown as a tile and uploaded. A path that fails does
				// not stop the rest of the list.
				List<String> imgList = data.getStringArrayListExtra("drr");
				if (imgList != null) {
					for (int i = 0; i < imgList.size(); i++) {
						try {
							File tmpFile = new File(imgList.get(i));
							byte[] imgData = ImageUtil.getBytes(mContext, Uri.fromFile(tmpFile));
							View imgView = getImageView(imgList.get(i), imgData);
							uploadImg(imgData, imgView, imgList.get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			} else if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
				try {
					byte[] imgData = ImageUtil.getBytes(mContext, mOriginalUri);
					View imgView = getImageView(mIconUrl, imgData);
					uploadImg(imgData, imgView, mIconUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == ACTIVITY_EDIT_LINK) {
				// A missing intent means an empty link, and an empty link hides the link row.
				if (data != null) {
					mLink = data.getStringExtra("link");
				} else {
					mLink = "";
				}
				if (StringUtil.isEmpty(mLink)) {
					mLinkLayout.setVisibility(View.GONE);
				} else {
					mLinkLayout.setVisibility(View.VISIBLE);
				}
			}
		} else
			mIconUrl = "";
	}

	/**
	 * Upload results are not acted on in this screen.
	 */
	@Override
	protected void uploadResult(String url, boolean isSuccess) {

	}

	private View getImageView(String url, byte[] data) {
		// Shows the image area and records the path in mImageMap, with the path as both key and
		// value.
		mImageBreakLayout.setVisibility(View.VISIBLE);
		mImageMap.put(url, url);
		return createImageView(mImageBreakLayout, url, ImageUtil.bytes2Bitmap(data));
	}

	@SuppressLint("InflateParams")
	private View createImageView(final LineBreakLayout layout, final String url, Bitmap bitmap) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.person_accessory_img_item_view, null);
		final ImageView photoView = (ImageView) view.findViewById(R.id.accessory_img_item_view);
		final ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_btn);
		// The delete icon stays hidden until a long press toggles it.
		deleteIcon.setVisibility(View.GONE);
		try {
			// A null bitmap, or a failure while setting the image, falls back to the default
			// picture.
			if (bitmap == null) {
				photoView.setImageResource(R.drawable.vpin_photo_default);
			} else {
				photoView.setImageBitmap(bitmap);
			}

		} catch (Exception e) {
			e.printStackTrace();
			photoView.setImageResource(R.drawable.vpin_photo_default);
		}
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.removeView(view);
				// These size checks run before the url is removed from mViewMap, so the count
				// still includes this tile. A count of 1 means the last image is going, so the
				// area is hidden. A count of 3 means the set was full with no add tile, so the add
				// tile is restored.
				if (mViewMap.size() == 1) {
					mImageBreakLayout.setVisibility(View.GONE);
				}
				if (mViewMap.size() == 3) {
					initAddImgLayout();
				}
				if (mViewMap.containsKey(url)) {
					mViewMap.remove(url);
				}
				// The server-side delete runs through deleteImageTask.
				delete(url);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickImg(url);
			}
		});
		view.setOnLongClickListener(new MyLongClickListener(layout));
		// Inserts at position mViewMap.size(), ahead of the add tile. Example: two images at 0 and
		// 1 with the add tile at 2; a third image at index 2 pushes the add tile to 3.
		layout.addView(view, mViewMap.size());
		// In that case there are four children, and removing index 3 drops the add tile once three
		// images are shown.
		if (layout.getChildCount() == 4) {
			layout.removeViewAt(3);
		}
		return view;
	}

	private void delete(String url) {
		deleteImageTask(url);
	}

	/**
	 * A long press toggles the delete icons on the first mViewMap.size() children together.
	 */
	private class MyLongClickListener implements View.OnLongClickListener {
		private ViewGroup mGroup;

		public MyLongClickListener(ViewGroup group) {
			mGroup = group;
		}

		@Override
		public boolean onLongClick(View view) {
			if (mGroup == null)
				return false;
			ImageView imageView = (ImageView) view.findViewById(R.id.delete_btn);
			// If the pressed tile's icon is visible, all icons are hidden; otherwise all are
			// shown.
			int visible = (imageView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE;
			for (int i = 0, count = mViewMap.size(); i < count; i++) {
				final View v = mGroup.getChildAt(i);
				final ImageView imgView = (ImageView) v.findViewById(R.id.delete_btn);
				imgView.setVisibility(visible);
			}
			return true;
		}
	}

	private void onClickImg(String url) {
		changeMapToList();
		Intent intent = new Intent(this, PhotoActivity.class);
		// indexOf gives -1 for a path not in the rebuilt list; the index is passed as "ID" to
		// PhotoActivity.
		int index = mImageUrlList.indexOf(url);
		intent.putStringArrayListExtra("drr", (ArrayList<String>) mImageUrlList);
		intent.putExtra("ID", index);
		startActivityForResult(intent, ACTIVITY_EDIT_PHOTO);
	}

	@SuppressLint("InflateParams")
	private void initAddImgLayout() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.person_accessory_img_item_view, null);
		ImageView photoView = (ImageView) view.findViewById(R.id.accessory_img_item_view);
		photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_btn);
		deleteIcon.setVisibility(View.GONE);
		photoView.setImageResource(R.drawable.person_add_btn_normal);
		photoView.setBackgroundResource(R.drawable.group_add_topic_item_bg);
		photoView.setOnClickListener(mBtnOnClickListener);
		registerForContextMenu(photoView);
		mImageBreakLayout.addView(view);
	}
}
