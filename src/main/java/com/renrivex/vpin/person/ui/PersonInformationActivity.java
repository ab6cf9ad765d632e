/*
 * Edits the basic personal details of an existing resume with the same layout and value mappings
 * as the resume creation screen. Values live in fields inherited from PersonInformationControl:
 * initData fills them, setDataView shows them, and choices and text edits flow back before
 * saveInformation. save() compares getKeyValue with mOldKeyValue and closes without saving when
 * they match. When goBack runs the opener gets RESULT_OK; the back icon and an unchanged save
 * finish with no result set, which Android reports as RESULT_CANCELED.
 */
package com.renrivex.vpin.person.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonInformationControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.wheel.DateWheelView;
import com.dranebex.widget.wheel.SingleTextWheelView;

/**
 * 个人基本信息：头像、姓名、性别、出生日期、电话、工作经验、学历、到岗时间。
 * 从简历目录（PersonRightFragment）打开，保存成功后返回 RESULT_OK。
 */
public class PersonInformationActivity extends PersonInformationControl {

	private ImageView mIconView;
	private EditText mNameEdit, mPhoneEdit;
	private TextView mSexBoy, mSexGirl, mBirthdayEdit, mExpEdit, mDegreeEdit, mWorkTimeEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in ConfigUtil.operActivityList from creation until onDestroy.
		ConfigUtil.operActivityList.add(this);
		// initData must fill the inherited fields before setDataView copies them into the views
		// built by initView.
		initData();
		initView();
		setDataView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonInformationActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonInformationActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setContentView(R.layout.person_information_layout);
		View topView = findViewById(R.id.person_information_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_information_title));
		topView.findViewById(R.id.top_back_imageview).setOnClickListener(mOnClickListener);

		mIconView = (ImageView) findViewById(R.id.person_information_icon);
		mNameEdit = (EditText) findViewById(R.id.person_information_name_edit);
		mSexBoy = (TextView) findViewById(R.id.person_information_sex_boy);
		mSexGirl = (TextView) findViewById(R.id.person_information_sex_girl);
		mBirthdayEdit = (TextView) findViewById(R.id.person_information_birthday_edit);
		mPhoneEdit = (EditText) findViewById(R.id.person_information_phone_edit);
		mExpEdit = (TextView) findViewById(R.id.person_information_exp_edit);
		mDegreeEdit = (TextView) findViewById(R.id.person_information_degree_edit);
		mWorkTimeEdit = (TextView) findViewById(R.id.person_information_work_time_edit);
		Button saveBtn = (Button) findViewById(R.id.person_information_save_btn);

		registerForContextMenu(mIconView);
		View[] clickViews = { mIconView, mSexBoy, mSexGirl, mBirthdayEdit, mExpEdit, mDegreeEdit,
				mWorkTimeEdit, saveBtn };
		for (View view : clickViews) {
			view.setOnClickListener(mOnClickListener);
		}
	}

	private void setDataView() {
		if (StringUtil.isNotEmpty(mIconUrl)) {
			AsyncImageLoader.getInstance().loadPortraits(mIconView, mIconUrl,
					ImageUtil.getFileName(mIconUrl), false, R.drawable.vpin_user_default_icon);
		}
		mNameEdit.setText(mName);
		mPhoneEdit.setText(mPhone);
		mBirthdayEdit.setText(mBirthday);
		setSexView();
		setSelectView();
	}

	private void setSelectView() {
		// 工作经验 -1 对应第一项；学历从 1 开始；到岗时间从 0 开始
		String[] expArrs = getExprienceItems();
		// Experience labels come from getExprienceItems rather than a resource array; -1 maps to
		// row 0, so valid values run from -1 to length - 2, and mExp 0 shows the second item.
		mExpEdit.setText(mExp >= -1 && mExp < expArrs.length - 1 ? expArrs[mExp + 1] : "");
		String[] degreeArrs = getResources().getStringArray(R.array.person_education_back);
		// Degree is 1-based and work time 0-based; values out of range show empty text.
		mDegreeEdit.setText(mDegree > 0 && mDegree <= degreeArrs.length ? degreeArrs[mDegree - 1] : "");
		String[] workTimeArrs = getResources().getStringArray(R.array.person_work_time);
		mWorkTimeEdit.setText(mWorkTime > -1 && mWorkTime < workTimeArrs.length ? workTimeArrs[mWorkTime] : "");
	}

	/** 性别 1 男，2 女 */
	private void setSexView() {
		mSexBoy.setSelected(mSex == 1);
		mSexGirl.setSelected(mSex == 2);
	}

	private String getKeyValue() {
		// One string built from the icon URL, the name and phone as currently typed and trimmed,
		// and the chosen sex, birthday, experience, degree and work time, joined with no
		// separators; changing any one of them changes the result.
		return mIconUrl + mNameEdit.getText().toString().trim() + mSex + mPhoneEdit.getText().toString().trim()
				+ mBirthday + mExp + mDegree + mWorkTime;
	}

	private void save() {
		// Saving waits until no photo upload is in progress.
		if (isUploadImg) {
			showToast(R.string.person_information_uploading, mContext);
			return;
		}
		String name = mNameEdit.getText().toString().trim();
		String phone = mPhoneEdit.getText().toString().trim();
		if (StringUtil.isEmpty(name)) {
			showToast(R.string.person_information_name_error, mContext);
		} else if (StringUtil.isNotEmpty(phone) && !StringUtil.isPhoneNumFormat(phone)) {
			showToast(R.string.person_information_phone_error, mContext);
		} else if (StringUtil.isEqually(mOldKeyValue, getKeyValue())) {
			finish();
		} else {
			// Name and phone are written into the inherited fields only when a save goes ahead.
			mName = name;
			mPhone = phone;
			saveInformation();
		}
	}

	@Override
	protected void goBack() {
		// Reports success to the opener with an empty intent.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, TAKE_PHOTO, 0, R.string.take_photo);
		menu.add(0, TAKE_ALBUM, 0, R.string.take_album);
		menu.add(0, TAKE_CANCEL, 0, R.string.cancel_btn);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case TAKE_PHOTO:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, TAKE_PHOTO);
			} else {
				showToast(R.string.sign_in_img_no_sdcard, mContext);
			}
			return true;
		case TAKE_ALBUM:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, TAKE_ALBUM);
			return true;
		case TAKE_CANCEL:
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// For TAKE_PHOTO the file at imageUri is read, because the camera wrote there through
		// EXTRA_OUTPUT; the gallery reply carries its URI. Other request codes or a null URI are
		// ignored.
		Uri uri = requestCode == TAKE_PHOTO ? imageUri : (data != null ? data.getData() : null);
		if ((requestCode == TAKE_PHOTO || requestCode == TAKE_ALBUM) && uri != null) {
			try {
				byte[] photo = ImageUtil.getBytes(mContext, uri);
				mIconView.setImageBitmap(ImageUtil.bytes2Bitmap(photo));
				// The picture is shown before uploadImg runs; a read or decode exception keeps the
				// old picture and shows a toast.
				uploadImg(photo);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("图片读取失败，请重新选择", mContext);
			}
		}
	}

	private DateWheelView.OnDateSelectListener mDateSelectListener = new DateWheelView.OnDateSelectListener() {
		@Override
		public void onDateSelect(int year, int month, int day) {
			// For example 1990, 3, 7 formats to "1990-03-07".
			mBirthday = String.format("%04d-%02d-%02d", year, month, day);
			mBirthdayEdit.setText(mBirthday);
			closePopWindow();
		}

		@Override
		public void onCancel() {
			closePopWindow();
		}
	};

	/** 弹出的选择列表：经验、学历或到岗时间 */
	private int mSelectTag;

	private SingleTextWheelView.OnTextSelectListener mTextSelectListener = new SingleTextWheelView.OnTextSelectListener() {
		@Override
		public void onTextSelect(int index) {
			// Row 0 of experience stores -1, row 0 of work time stores 0, and row 0 of degree
			// stores 1.
			if (mSelectTag == EDIT_EXP_TAG) {
				mExp = index - 1;
			} else if (mSelectTag == EDIT_STATE_TAG) {
				mWorkTime = index;
			} else {
				// Degree is the fallback branch: its popup sets mSelectTag to -1, which matches
				// neither named tag.
				mDegree = index + 1;
			}
			setSelectView();
			closePopWindow();
		}

		@Override
		public void onCancel() {
			closePopWindow();
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden before any click is handled.
			hideSoftKeyWord();
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			case R.id.person_information_icon:
				v.showContextMenu();
				break;
			case R.id.person_information_sex_boy:
				mSex = 1;
				setSexView();
				break;
			case R.id.person_information_sex_girl:
				mSex = 2;
				setSexView();
				break;
			case R.id.person_information_birthday_edit:
				showDatePopupWindow(v, getString(R.string.person_information_birthday_hint),
						mDateSelectListener, DateWheelView.YYYY_MM_DD);
				break;
			case R.id.person_information_exp_edit:
				// Set before the popup opens, since the shared listener reads it on selection; the
				// starting row reverses each mapping and is clamped at 0.
				mSelectTag = EDIT_EXP_TAG;
				showTextPopupWindow(v, getExprienceItems(), getString(R.string.person_information_exprience_label),
						mTextSelectListener, Math.max(mExp + 1, 0));
				break;
			case R.id.person_information_degree_edit:
				mSelectTag = -1;
				showTextPopupWindow(v, getResources().getStringArray(R.array.person_education_back),
						getString(R.string.person_information_degree_label), mTextSelectListener,
						Math.max(mDegree - 1, 0));
				break;
			case R.id.person_information_work_time_edit:
				mSelectTag = EDIT_STATE_TAG;
				showTextPopupWindow(v, getResources().getStringArray(R.array.person_work_time),
						getString(R.string.person_information_work_time_hint), mTextSelectListener,
						Math.max(mWorkTime, 0));
				break;
			case R.id.person_information_save_btn:
				save();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Balances the add in onCreate, so this activity stays in the shared list until it is
		// destroyed.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
