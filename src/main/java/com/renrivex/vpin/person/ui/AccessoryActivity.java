/*
 * Edits a profile's attachments: four image groups, one video link and a list of up to five works
 * links. Each image group shows either a scrolling strip of thumbnails or, when it has none, a
 * placeholder text. The starting values come from intent extras, and initData fills the views from
 * them. Photos taken with the camera or picked from the album come back through onActivityResult,
 * are shown at once and are passed to uploadImg with the group's tag. mCurEditTag is set when a
 * group is tapped and is read later by the take dialog and the result handling. Leaving compares
 * mLinkValue with getLinkValue, and saves at once or first sends the links through saveEditLink.
 */
package com.renrivex.vpin.person.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.base.picture.TestPicActivity;
import com.renrivex.vpin.person.control.AccessoryControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.CustomSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Item rows in createImageView and createWorksLinkView are inflated with a null root and attached
 * afterwards with addView, which is the pattern this lint check flags.
 */
@SuppressLint("InflateParams")
public class AccessoryActivity extends AccessoryControl {
	/**
	 * Each of the four image groups uses three views: the scroll strip, a placeholder text shown
	 * only while the group is empty, and the LinearLayout that holds the thumbnails.
	 */
	private HorizontalScrollView mEduBackImgList;
	private TextView mEduBackEdit;
	private LinearLayout mEduBackImgLayout;

	private HorizontalScrollView mDegreeImgList;
	private TextView mDegreeEdit;
	private LinearLayout mDegreeImgLayout;

	private HorizontalScrollView mOtherImgList;
	private TextView mOtherEdit;
	private LinearLayout mOtherImageLayout;

	private HorizontalScrollView mVividImgList;
	private TextView mVividEdit;
	private LinearLayout mVividImgLayout;

	/**
	 * The video link has two views: the EditText for typing and a TextView label showing the
	 * committed link. setVideoEnable switches between them.
	 */
	private EditText mVideoLinkEdit;
	private TextView mVideoLinkTxt;
	/**
	 * Holds one row per works link. The add button caps it at 5 rows.
	 */
	private LinearLayout mWorksLinkImgLayout;
	private EditText mWorkLinkEdit;
	private ImageView mWorkLinkBtn;
	/**
	 * mSelectDialog offers the link actions (open, edit, remove). mTakeDialog offers the photo
	 * source.
	 */
	private CustomSelectDialog mSelectDialog;
	private CustomSelectDialog mTakeDialog;

	/**
	 * Tapping the video label opens the link menu with a null layout and isMore false, so
	 * ClickItemListener acts on the video link and not on a row.
	 */
	private OnClickListener mBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_accessory_video_txt:
				showSelectDialog(null, mVideoLinkEdit, false);
				break;
			case R.id.person_accessory_works_link_icon:
				String txt = mWorkLinkEdit.getText().toString();
				if (StringUtil.isEmpty(txt)) {
					showToast(getString(R.string.person_accessory_works_link_error), mContext);
					break;
				}
				// The cap counts the rows already present, so with 5 rows a sixth is refused and
				// the typed text stays in the input.
				if (mWorksLinkImgLayout.getChildCount() >= 5) {
					showToast(getString(R.string.warning_link_add_max, 5), mContext);
					break;
				}
				// The input is cleared before the row is built. The text survives in txt.
				mWorkLinkEdit.setText("");
				createWorksLinkView(mWorksLinkImgLayout, txt);
				break;
			case R.id.person_accessory_save_btn:
				// mLinkValue equals the current video link plus link rows only when no link
				// changed, and then save runs directly. Otherwise saveLink sends the links first,
				// and save follows from the saveSuccess override.
				if (StringUtil.isEqually(mLinkValue, getLinkValue())) {
					save();
				} else {
					saveLink();
				}
				break;
			case R.id.top_back_imageview:
				// When link edits are unsaved, the back arrow asks through the exit dialog instead
				// of saving straight away.
				if (StringUtil.isEqually(mLinkValue, getLinkValue())) {
					save();
				} else {
					showExitDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The text and the icon of a group share one handler. mCurEditTag records the group (1 edu
	 * back, 2 degree, 3 other, 4 vivid), which takePhoto, pickAlbum and onActivityResult read
	 * later.
	 */
	private OnClickListener mEditOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// changeMapToList runs on every tap, before the take dialog opens, so pickAlbum, which
			// passes the group's url list, always runs after it.
			changeMapToList();
			switch (v.getId()) {
			case R.id.person_accessory_edu_back_edit:
			case R.id.person_accessory_edu_back_icon:
				mCurEditTag = 1;
				showTakeDialog();
				break;
			case R.id.person_accessory_degree_edit:
			case R.id.person_accessory_degree_icon:
				mCurEditTag = 2;
				showTakeDialog();
				break;
			case R.id.person_accessory_other_edit:
			case R.id.person_accessory_other_icon:
				mCurEditTag = 3;
				showTakeDialog();
				break;
			case R.id.person_accessory_vivid_edit:
			case R.id.person_accessory_vivid_icon:
				mCurEditTag = 4;
				showTakeDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Consumes long presses on the placeholder texts without doing anything. Returning true stops
	 * any further long-press handling for those views.
	 */
	private OnLongClickListener mLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	};

	/**
	 * When the input loses focus with non-blank text, the text moves into the label, and the input
	 * is cleared and locked. Blank text leaves the input editable.
	 */
	private OnFocusChangeListener mVideoFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				String str = mVideoLinkEdit.getText().toString().trim();
				if (!StringUtil.isEmpty(str)) {
					mVideoLinkEdit.setText("");
					setVideoEnable(false);
					mVideoLinkTxt.setText(str);
				}
			}
		}
	};

	/**
	 * The Done key commits the link the same way a focus loss does. It returns true only when
	 * there was text, so Done on an empty input keeps its default behaviour.
	 */
	private OnEditorActionListener mEditorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				String str = mVideoLinkEdit.getText().toString().trim();
				if (!StringUtil.isEmpty(str)) {
					hideSoftKeyWord();
					mVideoLinkTxt.setText(str);
					setVideoEnable(false);
					result = true;
				}
			}
			return result;
		}
	};

	/**
	 * Positions match the array in showTakeDialog: 0 camera, 1 album, 2 cancel. The dialog is
	 * dismissed before any action starts.
	 */
	private IClickItemListener mTakeClickItemListener = new IClickItemListener() {

		@Override
		public void clickItem(int position) {
			if (mTakeDialog != null && mTakeDialog.isShowing()) {
				mTakeDialog.dismiss();
			}
			switch (position) {
			case 0:
				takePhoto();
				break;
			case 1:
				pickAlbum();
				break;
			case 2:
				// cancel
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Request codes passed to startActivityForResult: camera capture, album picker and the
	 * PhotoActivity viewer.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 1;
	private int ACTIVITY_GET_IMAGE = 2;
	private int ACTIVITY_EDIT_PHOTO = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity stays in ConfigUtil.operActivityList from here until onDestroy removes it.
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		// Without an intent the activity finishes before any view is built.
		if (intent == null) {
			finish();
		} else {
			// goBack writes back the same seven keys, so the caller reads the results under the
			// names it sent.
			mId = intent.getStringExtra("assessory_id");
			mEduBackUrl = intent.getStringExtra("assessory_edu_back");
			mDegreeUrl = intent.getStringExtra("assessory_degree");
			mOtherUrl = intent.getStringExtra("assessory_other");
			mVividUrl = intent.getStringExtra("assessory_vivid");
			mVideoUrl = intent.getStringExtra("assessory_video");
			mWorksLinkUrl = intent.getStringExtra("assessory_link");
			// initView must run before initData, because every set*Data method writes into the
			// views initView looks up.
			initView();
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page timing that onResume starts.
		MobclickAgent.onPageEnd(AccessoryActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(AccessoryActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super.onKeyDown. It saves or asks, the same as the back
		// arrow.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isEqually(mLinkValue, getLinkValue())) {
				save();
			} else {
				showExitDialog();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK clears mIconUrl, so a cancelled camera shot leaves no
		// path behind.
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTIVITY_GET_IMAGE) {
				// The album picker returns the chosen file paths under "drr".
				List<String> imgList = data.getStringArrayListExtra("drr");
				if (imgList != null) {
					// Each file has its own try, so one file that fails does not skip the files
					// after it.
					for (int i = 0; i < imgList.size(); i++) {
						try {
							File tmpFile = new File(imgList.get(i));
							// getImageView shows the strip, records the path in the group's map
							// and builds the thumbnail from the same bytes. The path and the view
							// then go to uploadImg with the current tag.
							byte[] imgData = ImageUtil.getBytes(mContext, Uri.fromFile(tmpFile));
							uploadImg(imgData, mCurEditTag, getImageView(imgList.get(i), mCurEditTag, imgData),
									imgList.get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
				try {
					// The camera wrote to mOriginalUri, set in takePhoto. mIconUrl is the same
					// file's path and serves as the key.
					byte[] imgData = ImageUtil.getBytes(mContext, mOriginalUri);
					uploadImg(imgData, mCurEditTag, getImageView(mIconUrl, mCurEditTag, imgData), mIconUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			mIconUrl = "";
		}
	}

	@Override
	protected void onDestroy() {
		// The activity is removed from the shared list before super.onDestroy runs.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.person_accessory_layout);
		initTopView();
		initContentView();
	}

	/**
	 * The top bar's back arrow shares mBtnOnClickListener with the save button.
	 */
	private void initTopView() {
		View topView = findViewById(R.id.person_accessory_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_accessory_title));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}

	/**
	 * All four groups are wired the same way: the placeholder text and the icon both open the take
	 * dialog, and the text's long press is consumed.
	 */
	private void initContentView() {
		mEduBackEdit = (TextView) findViewById(R.id.person_accessory_edu_back_edit);
		mEduBackEdit.setOnLongClickListener(mLongClickListener);
		mEduBackEdit.setOnClickListener(mEditOnClickListener);
		ImageView eduBackIcon = (ImageView) findViewById(R.id.person_accessory_edu_back_icon);
		eduBackIcon.setOnClickListener(mEditOnClickListener);
		mEduBackImgList = (HorizontalScrollView) findViewById(R.id.person_accessory_edu_back_img_list);
		mEduBackImgLayout = (LinearLayout) findViewById(R.id.person_accessory_edu_back_img_layout);

		mDegreeEdit = (TextView) findViewById(R.id.person_accessory_degree_edit);
		mDegreeEdit.setOnLongClickListener(mLongClickListener);
		mDegreeEdit.setOnClickListener(mEditOnClickListener);
		ImageView degreeIcon = (ImageView) findViewById(R.id.person_accessory_degree_icon);
		degreeIcon.setOnClickListener(mEditOnClickListener);
		mDegreeImgList = (HorizontalScrollView) findViewById(R.id.person_accessory_degree_img_list);
		mDegreeImgLayout = (LinearLayout) findViewById(R.id.person_accessory_degree_img_layout);

		mOtherEdit = (TextView) findViewById(R.id.person_accessory_other_edit);
		mOtherEdit.setOnLongClickListener(mLongClickListener);
		mOtherEdit.setOnClickListener(mEditOnClickListener);
		ImageView otherIcon = (ImageView) findViewById(R.id.person_accessory_other_icon);
		otherIcon.setOnClickListener(mEditOnClickListener);
		mOtherImgList = (HorizontalScrollView) findViewById(R.id.person_accessory_other_img_list);
		mOtherImageLayout = (LinearLayout) findViewById(R.id.person_accessory_other_img_layout);

		mVividEdit = (TextView) findViewById(R.id.person_accessory_vivid_edit);
		mVividEdit.setOnLongClickListener(mLongClickListener);
		mVividEdit.setOnClickListener(mEditOnClickListener);
		ImageView vividIcon = (ImageView) findViewById(R.id.person_accessory_vivid_icon);
		vividIcon.setOnClickListener(mEditOnClickListener);
		mVividImgList = (HorizontalScrollView) findViewById(R.id.person_accessory_vivid_img_list);
		mVividImgLayout = (LinearLayout) findViewById(R.id.person_accessory_vivid_img_layout);

		mVideoLinkEdit = (EditText) findViewById(R.id.person_accessory_video_edit);
		mVideoLinkEdit.setOnFocusChangeListener(mVideoFocusChangeListener);
		mVideoLinkEdit.setOnEditorActionListener(mEditorActionListener);
		mVideoLinkTxt = (TextView) findViewById(R.id.person_accessory_video_txt);
		// The label is drawn underlined so it reads as a link.
		mVideoLinkTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mVideoLinkTxt.getPaint().setAntiAlias(true);

		mWorksLinkImgLayout = (LinearLayout) findViewById(R.id.person_accessory_link_img_layout);
		mWorkLinkEdit = (EditText) findViewById(R.id.person_accessory_works_link_edit);
		mWorkLinkBtn = (ImageView) findViewById(R.id.person_accessory_works_link_icon);
		mWorkLinkBtn.setOnClickListener(mBtnOnClickListener);
		Button saveBtn = (Button) findViewById(R.id.person_accessory_save_btn);
		// The save button is shown here.
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(mBtnOnClickListener);
	}

	@Override
	protected void initData() {
		super.initData();
		setEduBackData();
		setDegreeData();
		setOtherData();
		setVividData();
		setVideoData();
		setWorksLinkData();
	}

	/**
	 * For a non-empty list the strip replaces the placeholder. removeAllViews stops repeated calls
	 * from adding duplicates. A path that fails to load is skipped silently, and the following
	 * paths still load. A null bitmap makes createImageView fall back to the async loader.
	 */
	private void setEduBackData() {
		if (mEduBackUrlList != null && mEduBackUrlList.size() > 0) {
			mEduBackImgList.setVisibility(View.VISIBLE);
			mEduBackEdit.setVisibility(View.GONE);
			mEduBackImgLayout.removeAllViews();
			for (int i = 0; i < mEduBackUrlList.size(); i++) {
				try {
					Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mEduBackUrlList.get(i)));
					createImageView(mEduBackImgLayout, mEduBackUrlList.get(i), 1, bitmap);
				} catch (Exception e) {
				}
			}
		} else {
			mEduBackImgList.setVisibility(View.GONE);
			mEduBackEdit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as setEduBackData, for the degree views with tag 2.
	 */
	private void setDegreeData() {
		if (mDegreeUrlList != null && mDegreeUrlList.size() > 0) {
			mDegreeImgList.setVisibility(View.VISIBLE);
			mDegreeEdit.setVisibility(View.GONE);
			mDegreeImgLayout.removeAllViews();
			for (int i = 0; i < mDegreeUrlList.size(); i++) {
				try {
					Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mDegreeUrlList.get(i)));
					createImageView(mDegreeImgLayout, mDegreeUrlList.get(i), 2, bitmap);
				} catch (Exception e) {
				}
			}
		} else {
			mDegreeImgList.setVisibility(View.GONE);
			mDegreeEdit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as setEduBackData, for the other views with tag 3.
	 */
	private void setOtherData() {
		if (mOtherUrlList != null && mOtherUrlList.size() > 0) {
			mOtherImgList.setVisibility(View.VISIBLE);
			mOtherEdit.setVisibility(View.GONE);
			mOtherImageLayout.removeAllViews();
			for (int i = 0; i < mOtherUrlList.size(); i++) {
				try {
					Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mOtherUrlList.get(i)));
					createImageView(mOtherImageLayout, mOtherUrlList.get(i), 3, bitmap);
				} catch (Exception e) {
				}
			}
		} else {
			mOtherImgList.setVisibility(View.GONE);
			mOtherEdit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as setEduBackData, for the vivid views with tag 4.
	 */
	private void setVividData() {
		if (mVividUrlList != null && mVividUrlList.size() > 0) {
			mVividImgList.setVisibility(View.VISIBLE);
			mVividEdit.setVisibility(View.GONE);
			mVividImgLayout.removeAllViews();
			for (int i = 0; i < mVividUrlList.size(); i++) {
				try {
					Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mVividUrlList.get(i)));
					createImageView(mVividImgLayout, mVividUrlList.get(i), 4, bitmap);
				} catch (Exception e) {
				}
			}
		} else {
			mVividImgList.setVisibility(View.GONE);
			mVividEdit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty video url leaves the input editable. Otherwise the url is shown in the locked
	 * label.
	 */
	private void setVideoData() {
		if (StringUtil.isEmpty(mVideoUrl)) {
			setVideoEnable(true);
		} else {
			setVideoEnable(false);
			mVideoLinkTxt.setText(mVideoUrl);
		}
	}

	/**
	 * The rows are rebuilt from the list. A null or empty list leaves the layout as it is.
	 */
	private void setWorksLinkData() {
		if (mWorksLinkUrlList != null && mWorksLinkUrlList.size() > 0) {
			mWorksLinkImgLayout.setVisibility(View.VISIBLE);
			mWorksLinkImgLayout.removeAllViews();
			for (int i = 0; i < mWorksLinkUrlList.size(); i++) {
				createWorksLinkView(mWorksLinkImgLayout, mWorksLinkUrlList.get(i));
			}
		}
	}

	/**
	 * Used for newly added images. It reveals the group's strip, records the url in that group's
	 * map and adds a thumbnail decoded from the bytes. A tag outside 1 to 4 adds nothing and
	 * returns null.
	 */
	private View getImageView(String url, int tag, byte[] imgData) {
		View view = null;
		switch (tag) {
		case 1:
			mEduBackImgList.setVisibility(View.VISIBLE);
			mEduBackEdit.setVisibility(View.GONE);
			mEduBackMap.put(url, url);
			view = createImageView(mEduBackImgLayout, url, tag, ImageUtil.bytes2Bitmap(imgData));
			break;
		case 2:
			mDegreeImgList.setVisibility(View.VISIBLE);
			mDegreeEdit.setVisibility(View.GONE);
			mDegreeMap.put(url, url);
			view = createImageView(mDegreeImgLayout, url, tag, ImageUtil.bytes2Bitmap(imgData));
			break;
		case 3:
			mOtherImgList.setVisibility(View.VISIBLE);
			mOtherEdit.setVisibility(View.GONE);
			mOtherMap.put(url, url);
			view = createImageView(mOtherImageLayout, url, tag, ImageUtil.bytes2Bitmap(imgData));
			break;
		case 4:
			mVividImgList.setVisibility(View.VISIBLE);
			mVividEdit.setVisibility(View.GONE);
			mVividMap.put(url, url);
			view = createImageView(mVividImgLayout, url, tag, ImageUtil.bytes2Bitmap(imgData));
			break;
		}
		return view;
	}

	/**
	 * The bitmap, even a null one, is cached under the url in mBitmapMap. The delete icon starts
	 * hidden, and the group's long press reveals it. With no bitmap the image loads asynchronously
	 * with a default placeholder. Any exception falls back to the default drawable.
	 */
	private View createImageView(final LinearLayout layout, final String url, final int type, Bitmap bitmap) {
		mBitmapMap.put(url, bitmap);
		View view = LayoutInflater.from(mContext).inflate(R.layout.person_accessory_img_item_view, null);
		ImageView photoView = (ImageView) view.findViewById(R.id.accessory_img_item_view);
		ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_btn);
		deleteIcon.setVisibility(View.GONE);
		try {
			if (bitmap == null) {
				AsyncImageLoader.getInstance().loadPortraits(photoView, ConfigUtil.getLoginId(), url,
						ImageUtil.getFileName(url), true, R.drawable.vpin_photo_default);
			} else {
				photoView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			photoView.setImageResource(R.drawable.vpin_photo_default);
		}
		deleteIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is removed first, so a count of zero means this was the last thumbnail
				// and the placeholder text returns. deleteImageTask then runs for the url.
				layout.removeView(view);
				if (layout.getChildCount() == 0) {
					hideHorilist(type);
				}
				delete(url, type);
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickImg(url, type);
			}
		});
		view.setOnLongClickListener(new MyLongClickListener(layout));
		layout.addView(view);
		return view;
	}

	private View createWorksLinkView(final LinearLayout layout, final String url) {
		// A tap on a row opens the link menu in row mode. The layout is passed along so the remove
		// action can take the row out.
		View view = LayoutInflater.from(mContext).inflate(R.layout.person_accessory_workslink_item_layout, null);
		TextView linkTxt = (TextView) view.findViewById(R.id.works_link_text);
		linkTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		linkTxt.getPaint().setAntiAlias(true);
		if (StringUtil.isNotEmpty(url)) {
			linkTxt.setText(url);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog(layout, view, true);
			}
		});
		layout.addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	private void hideHorilist(int type) {
		switch (type) {
		case 1:
			mEduBackImgList.setVisibility(View.GONE);
			mEduBackEdit.setVisibility(View.VISIBLE);
			break;
		case 2:
			mDegreeImgList.setVisibility(View.GONE);
			mDegreeEdit.setVisibility(View.VISIBLE);
			break;
		case 3:
			mOtherImgList.setVisibility(View.GONE);
			mOtherEdit.setVisibility(View.VISIBLE);
			break;
		case 4:
			mVividImgList.setVisibility(View.GONE);
			mVividEdit.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Long-pressing any thumbnail toggles the delete icons of the whole group. The new state is
	 * the opposite of the pressed item's icon. For example, if its icon is GONE, every icon
	 * becomes VISIBLE, and a second long press hides them all. With a null group it returns false,
	 * so default long-press handling applies.
	 */
	private class MyLongClickListener implements OnLongClickListener {
		private ViewGroup mGroup;

		public MyLongClickListener(ViewGroup group) {
			mGroup = group;
		}

		@Override
		public boolean onLongClick(View view) {
			if (mGroup != null) {
				ImageView imageView = (ImageView) view.findViewById(R.id.delete_btn);
				int visible = View.VISIBLE;
				if (imageView.getVisibility() == View.VISIBLE) {
					visible = View.GONE;
				}
				int count = mGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = mGroup.getChildAt(i);
					ImageView imgView = (ImageView) v.findViewById(R.id.delete_btn);
					imgView.setVisibility(visible);
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * goBack(true) sets the result and finishes. saveLocalData runs after it in the same call.
	 */
	private void save() {
		saveData();
		goBack(true);
		saveLocalData();
	}

	/**
	 * OK runs save without calling saveLink. Cancel only closes the dialog and the screen stays
	 * open.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.warning_drop_edit));
		builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				save();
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

	/**
	 * enable true hides the label and removes its tap handler, and lets the input take focus and
	 * show a cursor. false shows the clickable label and stops the input from taking focus.
	 * getVideoUrl reads whichever of the two is visible.
	 */
	private void setVideoEnable(boolean enable) {
		if (enable) {
			mVideoLinkTxt.setVisibility(View.GONE);
			mVideoLinkTxt.setOnClickListener(null);
		} else {
			mVideoLinkTxt.setVisibility(View.VISIBLE);
			mVideoLinkTxt.setOnClickListener(mBtnOnClickListener);
		}
		mVideoLinkEdit.setFocusable(enable);
		mVideoLinkEdit.setFocusableInTouchMode(enable);
		mVideoLinkEdit.setCursorVisible(enable);
	}

	private void onClickImg(String url, int state) {
		// indexOf gives -1 when the url is missing from the list, and an unknown state keeps index
		// 0 with no "drr" list. The casts require the lists to be ArrayLists.
		changeMapToList();
		int index = 0;
		Intent intent = new Intent(this, PhotoActivity.class);
		switch (state) {
		case 1:
			index = mEduBackUrlList.indexOf(url);
			intent.putStringArrayListExtra("drr", (ArrayList<String>) mEduBackUrlList);
			break;
		case 2:
			index = mDegreeUrlList.indexOf(url);
			intent.putStringArrayListExtra("drr", (ArrayList<String>) mDegreeUrlList);
			break;
		case 3:
			index = mOtherUrlList.indexOf(url);
			intent.putStringArrayListExtra("drr", (ArrayList<String>) mOtherUrlList);
			break;
		case 4:
			index = mVividUrlList.indexOf(url);
			intent.putStringArrayListExtra("drr", (ArrayList<String>) mVividUrlList);
			break;
		default:
			break;
		}
		intent.putExtra("ID", index);
		startActivityForResult(intent, ACTIVITY_EDIT_PHOTO);
	}

	private void showSelectDialog(LinearLayout layout, View view, boolean isMore) {
		// A new dialog is built on each call. ClickItemListener keeps the layout, the view and the
		// mode for the chosen action.
		mSelectDialog = new CustomSelectDialog(this);
		mSelectDialog.setMenuItemClick(new ClickItemListener(layout, view, isMore));
		String[] selectArgs = getResources().getStringArray(R.array.person_link_control);
		mSelectDialog.setDialogContent(selectArgs);
		mSelectDialog.show();
	}

	private void showTakeDialog() {
		// The order of these items defines the positions handled in mTakeClickItemListener.
		String[] selectArgs = { getString(R.string.take_photo), getString(R.string.take_album),
				getString(R.string.cancel_btn) };
		mTakeDialog = new CustomSelectDialog(this);
		mTakeDialog.setMenuItemClick(mTakeClickItemListener);
		mTakeDialog.setDialogContent(selectArgs);
		mTakeDialog.show();
	}

	private void delete(String url, int type) {
		deleteImageTask(type, url);
	}

	private void takePhoto() {
		// Per-group limits are 1 (edu back), 1 (degree), 5 (other) and 3 (vivid). The check uses
		// ==, so for example tag 3 with exactly 5 thumbnails is refused with the "5" warning.
		if (mCurEditTag == 1 && mEduBackImgLayout != null && mEduBackImgLayout.getChildCount() == 1) {
			showToast(getString(R.string.warning_photo_select_max, 1), mContext);
		} else if (mCurEditTag == 2 && mDegreeImgLayout != null && mDegreeImgLayout.getChildCount() == 1) {
			showToast(getString(R.string.warning_photo_select_max, 1), mContext);
		} else if (mCurEditTag == 3 && mOtherImageLayout != null && mOtherImageLayout.getChildCount() == 5) {
			showToast(getString(R.string.warning_photo_select_max, 5), mContext);
		} else if (mCurEditTag == 4 && mVividImgLayout != null && mVividImgLayout.getChildCount() == 3) {
			showToast(getString(R.string.warning_photo_select_max, 3), mContext);
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (DBQueryUtils.isSDCardFull()) {
				Toast.makeText(mContext, R.string.sdcard_full, Toast.LENGTH_LONG).show();
			} else {
				Intent mIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				File path = new File(DBQueryUtils.getUserDir());
				if (!path.exists()) {
					path.mkdirs();
				}
				// The file is named by the current time in milliseconds inside the user directory,
				// which is created if missing. onActivityResult reads back both mIconUrl and
				// mOriginalUri.
				File tmpFile = new File(path, System.currentTimeMillis() + ".jpg");
				mIconUrl = tmpFile.getAbsolutePath();
				mOriginalUri = Uri.fromFile(tmpFile);
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginalUri);
				startActivityForResult(mIntent, ACTIVITY_IMAGE_CAPTURE);
			}
		} else {
			Toast.makeText(mContext, R.string.sign_in_img_no_sdcard, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The picker gets the group's current list and a max equal to the takePhoto limit. An unknown
	 * tag sends neither.
	 */
	private void pickAlbum() {
		Intent intent = new Intent(this, TestPicActivity.class);
		switch (mCurEditTag) {
		case 1:
			intent.putStringArrayListExtra("drr", (ArrayList<String>) mEduBackUrlList);
			intent.putExtra("max", 1);
			break;
		case 2:
			intent.putStringArrayListExtra("drr", (ArrayList<String>) mDegreeUrlList);
			intent.putExtra("max", 1);
			break;
		case 3:
			intent.putStringArrayListExtra("drr", (ArrayList<String>) mOtherUrlList);
			intent.putExtra("max", 5);
			break;
		case 4:
			intent.putStringArrayListExtra("drr", (ArrayList<String>) mVividUrlList);
			intent.putExtra("max", 3);
			break;
		default:
			break;
		}
		startActivityForResult(intent, ACTIVITY_GET_IMAGE);
	}

	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void goBack(boolean result) {
		if (result) {
			Intent intent = new Intent();
			intent.putExtra("assessory_id", mId);
			intent.putExtra("assessory_edu_back", mEduBackUrl);
			intent.putExtra("assessory_degree", mDegreeUrl);
			intent.putExtra("assessory_other", mOtherUrl);
			intent.putExtra("assessory_vivid", mVividUrl);
			intent.putExtra("assessory_video", mVideoUrl);
			intent.putExtra("assessory_link", mWorksLinkUrl);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Video link plus saveTag of the non-empty link rows; compared with mLinkValue to detect edits.
	 */
	private String getLinkValue() {
		return getVideoUrl() + saveTag(getStringList());
	}

	/** The video link: the shown label once entered, else the input text. */
	private String getVideoUrl() {
		return mVideoLinkTxt.getVisibility() == View.VISIBLE ? mVideoLinkTxt.getText().toString() : mVideoLinkEdit.getText().toString();
	}

	/**
	 * Reads each row's text in layout order and skips blank ones. For example, rows "a", "" and
	 * "b" give [a, b].
	 */
	private List<String> getStringList() {
		List<String> worksLinkUrlList = new ArrayList<String>();
		for (int i = 0; i < mWorksLinkImgLayout.getChildCount(); i++) {
			TextView linkEdit = (TextView) mWorksLinkImgLayout.getChildAt(i).findViewById(R.id.works_link_text);
			String txt = linkEdit.getText().toString();
			if (StringUtil.isNotEmpty(txt)) {
				worksLinkUrlList.add(txt);
			}
		}
		return worksLinkUrlList;
	}

	/**
	 * The saveSuccess override below runs save, which finishes the screen.
	 */
	private void saveLink() {
		String videoUrl = getVideoUrl();
		List<String> linkList = getStringList();
		saveEditLink(videoUrl, linkList);
	}

	@Override
	protected void saveSuccess() {
		save();
	}

	/**
	 * editAble true means view is a works link row. false means the action applies to the video
	 * label.
	 */
	private class ClickItemListener implements IClickItemListener {
		private LinearLayout layout;
		private View view;
		private boolean editAble;

		public ClickItemListener(LinearLayout layout, View view, boolean enEditable) {
			this.layout = layout;
			this.view = view;
			editAble = enEditable;
		}

		@Override
		public void clickItem(int position) {
			// The dialog is dismissed before the action runs.
			if (mSelectDialog.isShowing()) {
				mSelectDialog.dismiss();
			}
			clickAble(position);
		}

		private void clickAble(int position) {
			String txt = "";
			if (editAble) {
				TextView linkEdit = (TextView) view.findViewById(R.id.works_link_text);
				txt = linkEdit.getText().toString();
			} else {
				txt = mVideoLinkTxt.getText().toString();
			}
			switch (position) {
			// 0 opens the link. 1 copies the text into the input for editing: a row stays in
			// place, while the video input is unlocked. 2 removes the row, or clears and unlocks
			// the video input.
			case 0:
				gotoBrowse(txt);
				break;
			case 1:
				if (editAble) {
					mWorkLinkEdit.setText(txt);
				} else {
					mVideoLinkEdit.setText(txt);
					setVideoEnable(true);
				}
				break;
			case 2:
				if (editAble) {
					layout.removeView(view);
				} else {
					setVideoEnable(true);
					mVideoLinkEdit.setText("");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A blank url is ignored. Otherwise a VIEW intent aimed at the stock browser component goes to
	 * startActivityOrAny.
	 */
	private void gotoBrowse(String url) {
		if (!StringUtil.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivityOrAny(intent);
		}
	}

	@Override
	protected void removeFailView(String url, int type) {
		if (mViewMap.containsKey(url)) {
			View view = mViewMap.get(url);
			if (view != null) {
				switch (type) {
				case 1:
					mEduBackImgLayout.removeView(view);
					break;
				case 2:
					mDegreeImgLayout.removeView(view);
					break;
				case 3:
					mOtherImageLayout.removeView(view);
					break;
				case 4:
					mVividImgLayout.removeView(view);
					break;
				default:
					break;
				}
				mViewMap.remove(url);
			}
		}
	}
}
