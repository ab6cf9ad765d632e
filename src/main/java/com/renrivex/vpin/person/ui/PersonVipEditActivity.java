/*
 * Edits a VIP binding record made of a code, one photo of it, a bank number typed twice and a bank
 * address, on top of PersonVipEditControl, which holds the field values (mCode, mCodeUrl, mBank,
 * mBankAddr, mKeyValue, isHas) and the load, upload and save tasks. The activity overrides that
 * parent's hooks notifyData, showLoading, refreshProgress, closeLoading and commitResult to fill
 * the views, show upload progress on the photo tile and close with RESULT_OK.
 * ConfigUtil.getVIPState() drives editability: 3 locks every input and hides the commit button,
 * while 1 locks only the code and photo. A photo comes from the camera or a picker, is read into
 * bytes, previewed in the photo box and handed to uploadImg. Leaving by the back key or the
 * title-bar back icon compares getKeyValue() with mKeyValue and asks for confirmation when they
 * differ.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.person.control.PersonVipEditControl;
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
 * 绑定vip
 */
public class PersonVipEditActivity extends PersonVipEditControl {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the camera result (0)
	 * from the picker result (1) by these values.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 0;
	private int ACTIVITY_GET_IMAGE = 1;
	// 图片类型
	private String MIME_TYPE_IMAGE = "image/jpeg";
	// 输入框
	private EditText mVipCodeEdit, mVipBankEdit;
	/**
	 * The two bank boxes share MyTextWatcher, which regroups digits with spaces; save() requires
	 * both to match exactly, spaces included.
	 */
	private EditText mVipBankReEdit, mVipBankAddrEdit;
	/**
	 * Camera-style placeholder that, like mVipCodePhotoEdit, opens the take-photo/album choice
	 * when tapped.
	 */
	private ImageView mVipCodePhotoIcon;
	// 图片上传块
	private LinearLayout mVipCodePhotoBreak;
	// 上传文字
	private TextView mVipCodePhotoEdit;
	// 清除按钮
	private ImageView mVipCodeIcon, mVipBankIcon, mVipBankReIcon,
			mVipBankAddrIcon;
	/**
	 * Shown for states other than 3; its label switches between save_btn (state 1) and
	 * person_vip_save_btn in notifyData.
	 */
	private Button mCommitBtn;
	// 获取图片
	private CustomSelectDialog mTakeDialog;

	/**
	 * The activity adds itself to ConfigUtil.operActivityList here and removes itself in
	 * onDestroy, so the list holds it for its whole life. With a null intent it finishes without
	 * inflating views or calling initData.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			initView();
			initData();
		}
	}

	/**
	 * Each pause ends the analytics page started in onResume under the same simple class name, so
	 * the two calls must stay paired.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonVipEditActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonVipEditActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	/**
	 * The back key never reaches super: it either finishes straight away when getKeyValue() still
	 * equals mKeyValue or shows the discard prompt, and in both cases returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
				finish();
			} else {
				showDialog();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	/** 控件初始化 */
	private void initView() {
		setContentView(R.layout.person_vpin_edit_layout);
		initTopView();
		initContentView();
	}

	/** 头部内容 */
	private void initTopView() {
		// The title bar is an included layout, so its title and back icon are looked up inside
		// that view rather than the activity root.
		View view = findViewById(R.id.person_vip_edit_top);
		TextView textView = (TextView) view.findViewById(R.id.top_title_text);
		textView.setText(getResources().getString(R.string.person_vip_code_title));
		ImageView imageView = (ImageView) view
				.findViewById(R.id.top_back_imageview);
		imageView.setOnClickListener(mBtnOnClickListener);
	}

	/** 内容 */
	private void initContentView() {
		// Every clear icon and the commit button share mBtnOnClickListener, which tells them apart
		// by view id.
		mVipCodeEdit = (EditText) findViewById(R.id.person_vip_code_edit);
		mVipCodeEdit.addTextChangedListener(mCodeWatcher);
		mVipCodeIcon = (ImageView) findViewById(R.id.person_vip_code_icon);
		mVipCodeIcon.setOnClickListener(mBtnOnClickListener);
		// 照片上传
		mVipCodePhotoEdit = (TextView) findViewById(R.id.person_vip_code_photo_edit);
		mVipCodePhotoBreak = (LinearLayout) findViewById(R.id.person_vip_code_photo_list);
		mVipCodePhotoIcon = (ImageView) findViewById(R.id.person_vip_code_photo_icon);
		mVipCodePhotoEdit.setOnClickListener(mItemClickListener);
		mVipCodePhotoEdit.setOnLongClickListener(mLongClickListener);
		mVipCodePhotoIcon.setOnClickListener(mItemClickListener);
		mVipCodePhotoIcon.setOnLongClickListener(mLongClickListener);
		// vip开户行名称
		mVipBankEdit = (EditText) findViewById(R.id.person_vip_bank_edit);
		mVipBankIcon = (ImageView) findViewById(R.id.person_vip_bank_icon);
		// Each bank box gets its own MyTextWatcher instance because the watcher keeps per-box
		// state (buffer, space counts, isChanged).
		mVipBankEdit.addTextChangedListener(new MyTextWatcher(mVipBankEdit, mVipBankIcon));
		mVipBankIcon.setOnClickListener(mBtnOnClickListener);
		// vip开户行重复
		mVipBankReEdit = (EditText) findViewById(R.id.person_vip_bank_reenter_edit);
		mVipBankReIcon = (ImageView) findViewById(R.id.person_vip_bank_reenter_icon);
		mVipBankReEdit.addTextChangedListener(new MyTextWatcher(mVipBankReEdit, mVipBankReIcon));
		mVipBankReIcon.setOnClickListener(mBtnOnClickListener);
		// vip开户行地址
		mVipBankAddrEdit = (EditText) findViewById(R.id.person_vip_bank_addr_edit);
		mVipBankAddrEdit.addTextChangedListener(mBankAddrWatcher);
		mVipBankAddrIcon = (ImageView) findViewById(R.id.person_vip_bank_addr_icon);
		mVipBankAddrIcon.setOnClickListener(mBtnOnClickListener);
		// 提交按钮
		mCommitBtn = (Button) findViewById(R.id.person_vip_save_btn);
		mCommitBtn.setVisibility(View.VISIBLE);
		mCommitBtn.setOnClickListener(mBtnOnClickListener);
	}

	/** 刷新控件 */
	@Override
	protected void notifyData() {
		// 卡号
		mVipCodeEdit.setText(mCode);
		// 卡号图片
		setCodePhoto(mCodeUrl);
		// 卡号密码
		mVipBankEdit.setText(mBank);
		// The saved bank number goes into both boxes, so an untouched record already passes the
		// re-entry match check in save().
		mVipBankReEdit.setText(mBank);
		// 开户行地址
		mVipBankAddrEdit.setText(mBankAddr);
		// The lock-down runs after the setText calls above, so the clear icons that the text
		// watchers show for non-empty text stay hidden in state 3. State 3 disables all four boxes
		// and hides the commit button. State 1 disables only the code box and its photo, keeping
		// the bank fields editable with a Save label.
		if (ConfigUtil.getVIPState() == 3) {
			mVipCodeEdit.setFocusable(false);
			mVipCodeEdit.setEnabled(false);
			mVipCodeEdit.setFocusableInTouchMode(false);
			mVipCodeIcon.setVisibility(View.GONE);
			mVipCodePhotoEdit.setOnClickListener(null);
			mVipBankEdit.setFocusable(false);
			mVipBankEdit.setEnabled(false);
			mVipBankEdit.setFocusableInTouchMode(false);
			mVipBankIcon.setVisibility(View.GONE);
			mVipBankReEdit.setFocusable(false);
			mVipBankReEdit.setEnabled(false);
			mVipBankReEdit.setFocusableInTouchMode(false);
			mVipBankReIcon.setVisibility(View.GONE);
			mVipBankAddrEdit.setFocusable(false);
			mVipBankAddrEdit.setEnabled(false);
			mVipBankAddrEdit.setFocusableInTouchMode(false);
			mVipBankAddrIcon.setVisibility(View.GONE);
			mCommitBtn.setVisibility(View.GONE);
		} else if (ConfigUtil.getVIPState() == 1) {
			mVipCodeEdit.setFocusable(false);
			mVipCodeEdit.setEnabled(false);
			mVipCodeEdit.setFocusableInTouchMode(false);
			mVipCodeIcon.setVisibility(View.GONE);
			mVipCodePhotoEdit.setOnClickListener(null);
			mCommitBtn.setVisibility(View.VISIBLE);
			mCommitBtn.setText(getString(R.string.save_btn));
		} else {
			mCommitBtn.setVisibility(View.VISIBLE);
			mCommitBtn.setText(getString(R.string.person_vip_save_btn));
		}
	}

	/** 图片 */
	private void setCodePhoto(String url) {
		// Detaching the click listeners in states 3 and 1 stops the photo from being replaced; the
		// tile built below can still be tapped to view the image.
		if (ConfigUtil.getVIPState() == 3 || ConfigUtil.getVIPState() == 1) {
			mVipCodePhotoEdit.setOnClickListener(null);
			mVipCodePhotoIcon.setOnClickListener(null);
		}
		if (StringUtil.isNotEmpty(url)) {
			setCodePhotoVisible(true);
			try {
				// Tries the local copy at ImageUtil.getPhotoPath(url) first. If this throws,
				// mBitmap keeps whatever it held before; a null bitmap makes createImageView fall
				// back to the async loader.
				mBitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(url));
			} catch (Exception e) {
				e.printStackTrace();
			}
			createImageView(mVipCodePhotoBreak, url, mBitmap);
		} else {
			setCodePhotoVisible(false);
		}
	}

	/** 图片隐藏 */
	private void setCodePhotoVisible(boolean isVisible) {
		if (isVisible) {
			mVipCodePhotoBreak.setVisibility(View.VISIBLE);
			mVipCodePhotoEdit.setVisibility(View.GONE);
		} else {
			mVipCodePhotoBreak.setVisibility(View.GONE);
			mVipCodePhotoEdit.setVisibility(View.VISIBLE);
		}
	}
	
	/** 创建图片模块 */
	private void createImageView(final LinearLayout layout, final String url,
			Bitmap bitmap) {
		if (layout != null) {
			setCodePhotoVisible(true);
			// Clearing the box first means it never holds more than one tile, which is what the
			// single-photo checks in takePhoto and pickAlbum count on.
			layout.removeAllViews();
			final RelativeLayout imgLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.person_accessory_img_item_view, null);
			ImageView imageView = (ImageView) imgLayout.findViewById(R.id.accessory_img_item_view);
			ImageView deleteIcon = (ImageView) imgLayout.findViewById(R.id.delete_btn);
			// 加载图片
			try {
				if (bitmap == null) {
					// Loaded by file name under the login id, showing vpin_photo_default until it
					// arrives; any exception from the loader also falls back to that drawable.
					AsyncImageLoader.getInstance().loadPortraits(imageView, ConfigUtil.getLoginId(), 
							url, ImageUtil.getFileName(url), true, R.drawable.vpin_photo_default);
				} else {
					imageView.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.vpin_photo_default);
			}
			// 删除图片
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Removing the last tile hides the box and brings back the upload prompt
					// before deleteImage(url) runs in the parent. For a freshly picked image, url
					// is "".
					layout.removeView(imgLayout);
					if (layout.getChildCount() == 0) {
						layout.setVisibility(View.GONE);
						setCodePhotoVisible(false);
					}
					deleteImage(url);
				}
			});
			imgLayout.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					onClickImg(url);
				}
			});
			// Long-press toggling of the delete icon is only wired when the record is editable,
			// matching the locks in notifyData.
			if (ConfigUtil.getVIPState() != 3 && ConfigUtil.getVIPState() != 1) {
				imgLayout.setOnLongClickListener(new MyLongClickListener(layout));
			}
			layout.addView(imgLayout);
		}
	}

	/** 查看图片 */
	private void onClickImg(String url) {
		// The url argument is not used: the viewer always gets a one-item list built from
		// mCodeUrl, starting at index 0.
		Intent intent = new Intent(this, PhotoActivity.class);
		int index = 0;
		List<String> mBusiList = new ArrayList<String>();
		mBusiList.add(ImageUtil.getPhotoPath(mCodeUrl));
		intent.putStringArrayListExtra("drr", (ArrayList<String>) mBusiList);
		intent.putExtra("ID", index);
		startActivity(intent);
	}

	/** 拍照 */
	private void takePhoto() {
		// When mCurTagIndex is 1 and the box already has its one tile, a warning with a maximum of
		// 1 is shown instead of starting the camera.
		if (mCurTagIndex == 1
				&& mVipCodePhotoBreak != null
				&& mVipCodePhotoBreak.getChildCount() == 1) {
			showToast(
					getString(R.string.warning_photo_select_max,
							1), mContext);
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (DBQueryUtils.isSDCardFull()) {
				Toast.makeText(mContext, R.string.sdcard_full,
						Toast.LENGTH_LONG).show();
			} else {
				Intent mIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 根据文件地址创建文件
				File path = new File(DBQueryUtils.getUserDir());
				if (!path.exists()) {
					path.mkdirs();
				}
				File tmpFile = new File(path, System.currentTimeMillis() + ".jpg");
				this.mOriginalUri = Uri.fromFile(tmpFile);
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.mOriginalUri);
				startActivityForResult(mIntent, ACTIVITY_IMAGE_CAPTURE);
			}
		} else {
			Toast.makeText(mContext, R.string.sign_in_img_no_sdcard,
					Toast.LENGTH_LONG).show();
		}
	}

	/** 相册 */
	private void pickAlbum() {
		// Same one-photo limit as takePhoto; the picker needs no storage checks because it returns
		// a content Uri that is read directly.
		if (mCurTagIndex == 1
				&& mVipCodePhotoBreak != null
				&& mVipCodePhotoBreak.getChildCount() == 1) {
			showToast(
					getString(R.string.warning_photo_select_max,
							1), mContext);
		} else {
			Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
			mIntent.addCategory(Intent.CATEGORY_OPENABLE);
			mIntent.setType(MIME_TYPE_IMAGE);
			startActivityForResult(mIntent, ACTIVITY_GET_IMAGE);
		}
	}

	/**
	 * Queries the MediaStore DATA column for the Uri and returns the value in the first row of the
	 * managed cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. The picker result carries its Uri in data,
		// while the camera result relies on mOriginalUri set in takePhoto. Either way, a read
		// failure only shows a toast and leaves the photo box as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTIVITY_GET_IMAGE) {
				Uri uri = data.getData();// Intent携带的数据
				try {
					byte[] imgData = ImageUtil.getBytes(mContext, uri);
					setData(imgData);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("图片读取失败，请重新选择", mContext);
				}
			} else if (requestCode == ACTIVITY_IMAGE_CAPTURE) {
				try {
					byte[] imgData = ImageUtil.getBytes(mContext, mOriginalUri);
					setData(imgData);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("图片读取失败，请重新选择", mContext);
				}
			}
		}
	}

	private void setData(final byte[] imgData) {
		// The preview tile is built first with an empty url, so the upload hooks below find it as
		// child 0 of the box. The bytes then go to the parent's uploadImg together with that box.
		createImageView(mVipCodePhotoBreak, "", ImageUtil.bytes2Bitmap(imgData));
		uploadImg(imgData, mVipCodePhotoBreak);
	}

	// 提示框
	private void showDialog() {
		// Confirming finishes without saving; cancelling only closes the prompt and stays on the
		// screen.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog
				.setMessage(getResources().getString(R.string.warning_drop_edit));
		alertDialog.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		alertDialog.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	// 按钮点击监听
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_vip_code_icon:
				mVipCodeEdit.setText("");
				break;
			case R.id.person_vip_bank_icon:
				mVipBankEdit.setText("");
				break;
			case R.id.person_vip_bank_reenter_icon:
				mVipBankReEdit.setText("");
				break;
			case R.id.person_vip_bank_addr_icon:
				mVipBankAddrEdit.setText("");
				break;
			// Back handling here mirrors onKeyDown, so the title-bar icon and the hardware key
			// behave the same.
			case R.id.person_vip_save_btn:
				save();
				break;
			case R.id.top_back_imageview:
				if (StringUtil.isEqually(mKeyValue, getKeyValue())) {
					finish();
				} else {
					showDialog();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Shared by the upload prompt text and the placeholder icon; both open the same camera/album
	 * choice.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_vip_code_photo_edit:
			case R.id.person_vip_code_photo_icon:
				showTakeDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returning true consumes long presses on the prompt and the placeholder, so they never fall
	 * through to a regular click.
	 */
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {	
		@Override
		public boolean onLongClick(View arg0) {
			return true;
		}
	};

	/**
	 * A new dialog is built on each tap; the item order here fixes the positions 0 (camera) and 1
	 * (album) that mTakeClickItemListener switches on, with 2 (cancel) only dismissing.
	 */
	private void showTakeDialog() {
		String[] selectArgs = new String[] { getString(R.string.take_photo),
				getString(R.string.take_album), getString(R.string.cancel_btn) };
		mTakeDialog = new CustomSelectDialog(this);
		mTakeDialog.setMenuItemClick(mTakeClickItemListener);
		mTakeDialog.setDialogContent(selectArgs);
		mTakeDialog.show();
	}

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
			default:
				break;
			}
		}

	};

	// 顾客代码监听
	private TextWatcher mCodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is visible only while the box has text.
			if (s.length() == 0) {
				mVipCodeIcon.setVisibility(View.GONE);
			} else {
				mVipCodeIcon.setVisibility(View.VISIBLE);
			}
		}
	};

	private TextWatcher mBankAddrWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				mVipBankAddrIcon.setVisibility(View.GONE);
			} else {
				mVipBankAddrIcon.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Groups a box's digits in fours separated by spaces and keeps the cursor near where it was.
	 * beforeTextChanged records the old length and space count, onTextChanged fills buffer with
	 * the new text, and afterTextChanged rewrites the box when isChanged is set.
	 */
	private class MyTextWatcher implements TextWatcher {

		private EditText et_input;
		private ImageView icon;
		/**
		 * Lengths before and after the edit; formatting is skipped when they are equal.
		 */
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;
		int location = 0;// 记录光标的位置
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		/**
		 * Spaces in the text before the edit, compared in afterTextChanged with the count after
		 * regrouping to move the cursor.
		 */
		int konggeNumberB = 0;

		public MyTextWatcher(EditText edit, ImageView icon) {
			this.et_input = edit;
			this.icon = icon;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
			}
			if (isChanged) {
				location = this.et_input.getSelectionEnd();
				int index = 0;
				// All spaces are dropped first so regrouping starts from bare characters, whatever
				// was typed or pasted.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// Each inserted space lands at an index that is a multiple of 5 minus one, so
					// groups stay four long. Tracing "123456789": a space goes in at 4 to give
					// "1234 56789", then at 9 to give "1234 5678 9".
					if ((index + 1) % 5 == 0) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right only when spaces were added. Typing the fifth digit into
				// "1234" with the cursor at 5 gives one new space and a cursor at 6, clamped below
				// to the new length.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				// setText fires this watcher again; because isChanged is still true, that nested
				// onTextChanged clears it and returns, so the nested afterTextChanged does no work
				// and the loop stops.
				this.et_input.setText(str);
				Editable etable = this.et_input.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence text, int arg1, int arg2,
				int arg3) {
			beforeTextLength = text.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence text, int arg1, int arg2,
				int arg3) {
			onTextLength = text.length();
			buffer.append(text.toString());
			// Edits that keep the length, text of three characters or fewer, and the nested call
			// from setText all skip formatting.
			if (onTextLength == beforeTextLength || onTextLength <= 3
					|| isChanged) {
				isChanged = false;
				return;
			}
			isChanged = true;
		}

	}

	/** 保存或提交信息 */
	private void save() {
		// Checks run in a fixed order and stop at the first failure: the code must pass
		// isIdCardNumber, mCodeUrl must be non-empty, both bank boxes must be non-empty and
		// identical, and the address must be non-empty.
		mCode = mVipCodeEdit.getText().toString();
		if (!StringUtil.isIdCardNumber(mCode)) {
			showToast(getResources()
					.getString(R.string.person_vip_code_error), this);
		} else if (StringUtil.isEmpty(mCodeUrl)) {
			showToast(getResources().getString(
					R.string.person_vip_code_photo_error), this);
		} else {
			String bank = mVipBankEdit.getText().toString();
			if (StringUtil.isEmpty(bank)) {
				showToast(getResources().getString(
						R.string.person_vip_bank_error), this);
			} else {
				mBank = mVipBankReEdit.getText().toString();
				if (StringUtil.isEmpty(mBank)) {
					showToast(getResources().getString(
							R.string.person_vip_bank_re_error), this);
				} else if (!StringUtil.isEqually(bank, mBank)) {
					showToast(getResources().getString(
							R.string.person_vip_bank_diff_error), this);
				} else {
					// The bank number is stored without the display spaces that MyTextWatcher
					// adds.
					mBank = mBank.replaceAll(" ", "");
					mBankAddr = mVipBankAddrEdit.getText().toString();
					if (StringUtil.isEmpty(mBankAddr)) {
						showToast(getResources().getString(
								R.string.person_vip_bank_address_error), this);
					} else {
						// In state 1 an unchanged form just closes the screen, without calling any
						// task.
						if (StringUtil.isEqually(mKeyValue, getKeyValue()) && ConfigUtil.getVIPState() == 1) {
							finish();
						} else {
							// isHas selects an update; otherwise state 1 submits for audit and every
							// other state saves the new data, which puts it in review.
							if (isHas) {
								updateDataTask();
							} else {
								if (ConfigUtil.getVIPState() == 1) {
									auditVipCommit();
								} else {
									saveDataTask();
								}
							}
						}
					}
				}
			}
		}
	};

	/** 获取控件值 */
	private String getKeyValue() {
		// Built from the current text of the boxes, so edits count before save() copies them. The
		// bank number is taken without the grouping spaces its box adds.
		StringBuilder value = new StringBuilder();
		value.append(mVipCodeEdit.getText().toString());
		// A null mCodeUrl is appended as the text "null" by StringBuilder.
		value.append(mCodeUrl);
		value.append(mVipBankEdit.getText().toString().replaceAll(" ", ""));
		value.append(mVipBankAddrEdit.getText().toString());
		return value.toString();
	}

	/** 提交 */
	@Override
	protected void commitResult() {
		// Reports RESULT_OK to the caller before closing.
		setResult(RESULT_OK);
		finish();
	}

	/** 关闭上传 */
	@Override
	protected void closeLoading(LinearLayout layout) {
		// Acts on the first tile, the only one createImageView leaves, and hides its upload
		// overlay.
		if (layout != null && layout.getChildCount() > 0) {
			View view = layout.getChildAt(0);
			LinearLayout imgLayout = (LinearLayout) view
					.findViewById(R.id.img_upload_layout);
			imgLayout.setVisibility(View.GONE);
		}
	}

	/** 展示上传 */
	@Override
	protected void showLoading(LinearLayout layout) {
		if (layout != null && layout.getChildCount() > 0) {
			View view = layout.getChildAt(0);
			LinearLayout imgLayout = (LinearLayout) view
					.findViewById(R.id.img_upload_layout);
			imgLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 展示上传进度 */
	@Override
	protected void refreshProgress(int value) {
		// Shows the overlay on the photo tile and sets its progress bar to value; nothing happens
		// while the box is empty.
		if (mVipCodePhotoBreak != null
				&& mVipCodePhotoBreak.getChildCount() > 0) {
			View view = mVipCodePhotoBreak.getChildAt(0);
			LinearLayout imgLayout = (LinearLayout) view
					.findViewById(R.id.img_upload_layout);
			imgLayout.setVisibility(View.VISIBLE);
			ProgressBar progress = (ProgressBar) view
					.findViewById(R.id.img_upload_progress);
			progress.setProgress(value);
		}
	}

	/** 长按删除图片 */
	private class MyLongClickListener implements View.OnLongClickListener {

		private ViewGroup mGroup;
		
		public MyLongClickListener(ViewGroup group) {
			mGroup = group;
		}

		@Override
		public boolean onLongClick(View view) {
			// The pressed tile's delete icon decides the new state, and every tile in the group is
			// set to the opposite. For example, a hidden icon makes all icons VISIBLE.
			if (mGroup != null) {
				ImageView imageView = (ImageView) view
						.findViewById(R.id.delete_btn);
				int status;
				if (imageView.getVisibility() == View.VISIBLE) {
					status = View.GONE;
				} else {
					status = View.VISIBLE;
				}
				int count = mGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = mGroup.getChildAt(i);
					ImageView imgView = (ImageView) v
							.findViewById(R.id.delete_btn);
					imgView.setVisibility(status);
				}
				return true;
			} else {
				return false;
			}
		}

	};
	
}
