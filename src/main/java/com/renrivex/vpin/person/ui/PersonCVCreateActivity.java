/*
 * Collects the first part of a new resume: photo, name, sex, birthday, phone, experience, degree
 * and start time. Values live in fields inherited from PersonCVCreateControl: initData fills them,
 * setDataView copies them to the views, and choices and text edits are written back before
 * saveInformation. saveResult starts the second step for a result, and only its RESULT_OK reply
 * moves on to the main person screen, closing this one. The activity sits in
 * ConfigUtil.operActivityList from onCreate until onDestroy.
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
import com.renrivex.vpin.person.control.PersonCVCreateControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.wheel.DateWheelView;
import com.dranebex.widget.wheel.SingleTextWheelView;

/**
 * 创建简历第一步：头像和基本信息。登录后没有简历时打开，保存成功后进入第二步
 * （PersonCVCreateSecondActivity，求职意向），第二步完成或跳过后进入个人主页。
 */
public class PersonCVCreateActivity extends PersonCVCreateControl {

	/**
	 * Photo request codes, kept apart from CREATE_SECOND so onActivityResult can tell a returning
	 * second step from a camera or gallery reply.
	 */
	private static final int TAKE_PHOTO = 100;
	private static final int TAKE_ALBUM = 101;
	private static final int TAKE_CANCEL = 102;
	private static final int CREATE_SECOND = 1;

	/**
	 * Values of mSelectTag that tell the shared wheel listener which field the open popup edits.
	 */
	private static final int SELECT_EXP = 0;
	private static final int SELECT_DEGREE = 1;
	private static final int SELECT_WORK_TIME = 2;

	private ImageView mIconView;
	private EditText mNameEdit, mPhoneEdit;
	private TextView mSexBoy, mSexGirl, mBirthdayEdit, mExpEdit, mDegreeEdit, mWorkTimeEdit;
	/**
	 * Set just before each text popup opens and read when it reports a choice.
	 */
	private int mSelectTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		// initData must fill the inherited fields before setDataView copies them into the views
		// that initView builds.
		initData();
		initView();
		setDataView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonCVCreateActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonCVCreateActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setContentView(R.layout.person_information_layout);
		View topView = findViewById(R.id.person_information_top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_cv_create_title));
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
		Button nextBtn = (Button) findViewById(R.id.person_information_save_btn);
		// The shared layout's save button is relabelled as a next button for this step.
		nextBtn.setText(R.string.person_cv_create_next_btn);

		registerForContextMenu(mIconView);
		View[] clickViews = { mIconView, mSexBoy, mSexGirl, mBirthdayEdit, mExpEdit, mDegreeEdit,
				mWorkTimeEdit, nextBtn };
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
		String[] expArrs = getResources().getStringArray(R.array.person_exp_menu);
		// Because -1 maps to the first row, the bound is length - 1: with five items mExp runs
		// from -1 to 3 and 3 shows expArrs[4]. Degree 1 shows the first degree and work time 0 the
		// first time; other values show empty text.
		mExpEdit.setText(mExp >= -1 && mExp < expArrs.length - 1 ? expArrs[mExp + 1] : "");
		String[] degreeArrs = getResources().getStringArray(R.array.person_education_back);
		mDegreeEdit.setText(mTopDegree > 0 && mTopDegree <= degreeArrs.length ? degreeArrs[mTopDegree - 1] : "");
		String[] workTimeArrs = getResources().getStringArray(R.array.person_work_time);
		mWorkTimeEdit.setText(mWorkTime > -1 && mWorkTime < workTimeArrs.length ? workTimeArrs[mWorkTime] : "");
	}

	/** 性别 1 男，2 女 */
	private void setSexView() {
		// Any value other than 1 or 2 leaves both options unselected.
		mSexBoy.setSelected(mSex == 1);
		mSexGirl.setSelected(mSex == 2);
	}

	private void save() {
		// Saving is refused while a photo upload is under way.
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
		} else {
			// Name and phone reach the inherited fields only after both checks pass, so a rejected
			// save leaves them unchanged.
			mName = name;
			mPhone = phone;
			saveInformation();
		}
	}

	/**
	 * 基本信息已保存：进入第二步
	 */
	@Override
	protected void saveResult() {
		Intent intent = new Intent(this, PersonCVCreateSecondActivity.class);
		// Started for a result under CREATE_SECOND so its reply reaches onActivityResult.
		startActivityForResult(intent, CREATE_SECOND);
	}

	private void gotoMainActivity() {
		Intent intent = new Intent(this, VPinPersonActivity.class);
		// The main screen receives is_new_login true, and finish takes this step off the back
		// stack.
		intent.putExtra("is_new_login", true);
		startActivity(intent);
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
			// Cancel only closes the menu.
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
		// A RESULT_OK reply from the second step ends the flow; any other result code returned
		// above and leaves the user on this screen.
		if (requestCode == CREATE_SECOND) {
			gotoMainActivity();
			return;
		}
		// The camera reply is read from imageUri, where EXTRA_OUTPUT told it to write, because its
		// intent may be null; the gallery reply carries its URI in getData. Other request codes,
		// or a null URI, do nothing.
		Uri uri = requestCode == TAKE_PHOTO ? imageUri : (data != null ? data.getData() : null);
		if ((requestCode == TAKE_PHOTO || requestCode == TAKE_ALBUM) && uri != null) {
			try {
				byte[] photo = ImageUtil.getBytes(mContext, uri);
				mIconView.setImageBitmap(ImageUtil.bytes2Bitmap(photo));
				// The image is shown before uploadImg runs; a read or decode exception keeps the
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
			// Zero-padded date text; for example 1990, 3, 7 gives "1990-03-07".
			mBirthday = String.format("%04d-%02d-%02d", year, month, day);
			mBirthdayEdit.setText(mBirthday);
			closePopWindow();
		}

		@Override
		public void onCancel() {
			closePopWindow();
		}
	};

	private SingleTextWheelView.OnTextSelectListener mTextSelectListener = new SingleTextWheelView.OnTextSelectListener() {
		@Override
		public void onTextSelect(int index) {
			if (mSelectTag == SELECT_EXP) {
				// Wheel rows are 0-based: for experience row 0 stores -1, for degree row 0 stores
				// 1, and for work time the row is stored as is.
				mExp = index - 1;
			} else if (mSelectTag == SELECT_DEGREE) {
				mTopDegree = index + 1;
			} else {
				mWorkTime = index;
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
				// The tag must be set before the popup opens, since the shared listener reads it
				// on selection; the starting row reverses the mapping, so mExp -1 opens at row 0
				// and lower values are clamped to 0.
				mSelectTag = SELECT_EXP;
				showTextPopupWindow(v, getResources().getStringArray(R.array.person_exp_menu),
						getString(R.string.person_information_exprience_label), mTextSelectListener,
						Math.max(mExp + 1, 0));
				break;
			case R.id.person_information_degree_edit:
				mSelectTag = SELECT_DEGREE;
				showTextPopupWindow(v, getResources().getStringArray(R.array.person_education_back),
						getString(R.string.person_information_degree_label), mTextSelectListener,
						Math.max(mTopDegree - 1, 0));
				break;
			case R.id.person_information_work_time_edit:
				mSelectTag = SELECT_WORK_TIME;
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
		// Removed before super.onDestroy to balance the add in onCreate.
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
