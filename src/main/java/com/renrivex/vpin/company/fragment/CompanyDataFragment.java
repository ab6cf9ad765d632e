/*
 * Shows and edits a company's profile as one page of a sliding-menu host activity. The values live
 * in fields inherited from CompanyDataControl. setData copies them into the views. Changes flow
 * back from the scale and nature wheels, the industry picker, the contact, license and figure
 * sub-activities, or save(), which reads the text boxes before calling saveData. Each sub-activity
 * starts with the current values as extras and answers under the same keys, after which setSubView
 * rewrites the summary lines. The logo comes from the camera or gallery through a context menu, is
 * shown at once and is passed to uploadImg, and while ConfigUtil reports audit state 3 the inputs
 * are disabled and Save is hidden.
 */
package com.renrivex.vpin.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.ListSingleExpandActivity;
import com.renrivex.vpin.company.control.CompanyDataControl;
import com.renrivex.vpin.company.ui.CompanyContactActivity;
import com.renrivex.vpin.company.ui.CompanyFigureActivity;
import com.renrivex.vpin.company.ui.CompanyLicenseActivity;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.wheel.SingleTextWheelView;

import java.util.List;

/**
 * 企业资料（左侧菜单第 2 项）：标志、名称、行业、规模、性质、产品、简介，
 * 联系方式、营业执照和企业形象在各自的子页面编辑。保存后未审核通过的资料提交审核，
 * 审核中（状态 3）只能查看。
 */
public class CompanyDataFragment extends CompanyDataControl {

	/**
	 * Index of this page, handed to the host's updateSlidingParams once the fragment is attached
	 * to its activity.
	 */
	private static final int CURINDEX = 1;
	/**
	 * Request code for the figure editor; it must differ from the other request codes handled in
	 * onActivityResult, or a figure result would be read as another field.
	 */
	private static final int EDIT_FIGURE_STATE = 9;

	private ImageView mIconView;
	private EditText mNameEdit, mServiceEdit, mDescEdit;
	private TextView mBusiEdit, mScaleEdit, mNatureEdit, mContactTxt, mLicenseTxt, mFigureTxt;
	private Button mSaveBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.company_data_layout, container, false);
		View topView = view.findViewById(R.id.company_data_top_layout);
		TextView title = (TextView) topView.findViewById(R.id.person_info_title);
		title.setText(mActivity.getResources().getString(R.string.company_data_title));
		topView.findViewById(R.id.person_show_left_imageview).setOnClickListener(mOnClickListener);
		topView.findViewById(R.id.person_show_right_imageview).setVisibility(View.GONE);

		mIconView = (ImageView) view.findViewById(R.id.company_data_icon);
		mNameEdit = (EditText) view.findViewById(R.id.company_data_name_edit);
		mBusiEdit = (TextView) view.findViewById(R.id.company_data_busi_edit);
		mScaleEdit = (TextView) view.findViewById(R.id.company_data_scale_edit);
		mNatureEdit = (TextView) view.findViewById(R.id.company_data_nature_edit);
		mServiceEdit = (EditText) view.findViewById(R.id.company_data_service_edit);
		mDescEdit = (EditText) view.findViewById(R.id.company_data_desc_edit);
		mContactTxt = (TextView) view.findViewById(R.id.company_data_contact_txt);
		mLicenseTxt = (TextView) view.findViewById(R.id.company_data_license_txt);
		mFigureTxt = (TextView) view.findViewById(R.id.company_data_figure_txt);
		mSaveBtn = (Button) view.findViewById(R.id.company_data_save_btn);

		// The logo gets a context menu with camera, album and cancel entries; the click listener
		// below calls showContextMenu so a plain tap opens it too.
		registerForContextMenu(mIconView);
		View[] clickViews = { mIconView, mBusiEdit, mScaleEdit, mNatureEdit, mContactTxt, mLicenseTxt,
				mFigureTxt, mSaveBtn };
		for (View v : clickViews) {
			v.setOnClickListener(mOnClickListener);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((VPinCompanyActivity) mActivity).updateSlidingParams(true, false, CURINDEX);
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanyDataFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyDataFragment");
	}

	@Override
	protected void setData() {
		// With no logo URL the view keeps its layout image; otherwise the loader is given the URL,
		// a file name derived from it and the default icon resource.
		if (StringUtil.isNotEmpty(mIconUrl)) {
			AsyncImageLoader.getInstance().loadPortraits(mIconView, mIconUrl,
					ImageUtil.getFileName(mIconUrl), false, R.drawable.vpin_user_default_icon);
		}
		mNameEdit.setText(mComName);
		mBusiEdit.setText(mBusiName);
		mServiceEdit.setText(mProject);
		mDescEdit.setText(mProfile);
		// These three helpers also run on their own later: setSelectView after a wheel choice,
		// setSubView after a sub-activity returns, changeViewState after a commit.
		setSelectView();
		setSubView();
		changeViewState();
	}

	/** 规模、性质从 1 开始 */
	private void setSelectView() {
		String[] scaleArrs = getResources().getStringArray(R.array.company_scale_menu);
		// Values out of range, such as 0, show empty text instead of throwing; for example mScale
		// 3 shows scaleArrs[2], while mScale 0 or one above the array length shows "".
		mScaleEdit.setText(mScale > 0 && mScale <= scaleArrs.length ? scaleArrs[mScale - 1] : "");
		String[] natureArrs = getResources().getStringArray(R.array.company_nature_menu);
		mNatureEdit.setText(mType > 0 && mType <= natureArrs.length ? natureArrs[mType - 1] : "");
	}

	/** 子页面的内容：联系人、执照是否上传、形象图片张数 */
	private void setSubView() {
		// Each summary stays empty until its data exists: the contact line needs a name, the
		// license line either license URL, the figure line at least one URL.
		mContactTxt.setText(StringUtil.isEmpty(mName) ? "" : getString(R.string.company_data_contact_hint)
				+ "  " + mName);
		mLicenseTxt.setText(StringUtil.isEmpty(mBussLic) && StringUtil.isEmpty(mTaxlic) ? ""
				: getString(R.string.company_data_license_hint) + "  " + getString(R.string.company_data_uploaded));
		// mFigureUrl is a comma-separated list; for "a.jpg,b.jpg" count is 2 and the count format
		// is filled with 2. A null list counts as 0 and leaves the line empty.
		List<String> figures = StringUtil.getStringList(mFigureUrl, ",");
		int count = figures == null ? 0 : figures.size();
		mFigureTxt.setText(count == 0 ? "" : getString(R.string.company_data_figure_hint) + "  "
				+ getString(R.string.company_data_figure_count, count));
	}

	/** 审核中（状态 3）的资料只能查看 */
	private void changeViewState() {
		// Only state 3 locks the form; the contact, license and figure lines are not in this list
		// and stay clickable.
		boolean enable = ConfigUtil.getAuditState() != 3;
		View[] editViews = { mIconView, mNameEdit, mBusiEdit, mScaleEdit, mNatureEdit, mServiceEdit, mDescEdit };
		for (View v : editViews) {
			v.setEnabled(enable);
		}
		mSaveBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 已提交审核：通知账户页刷新审核状态
	 */
	@Override
	protected void commitResult() {
		showToast(R.string.company_data_commit_success, mActivity);
		// Receivers must register for exactly this action string to hear of the change.
		mActivity.sendBroadcast(new Intent("company_audit_change"));
		// Re-reads the audit state so the form locks at once if ConfigUtil now reports 3.
		changeViewState();
	}

	private void save() {
		// Text is trimmed and written into the inherited fields before saveData, so it sees the
		// edits; a blank name stops here with a toast, while service and description may be empty.
		mComName = mNameEdit.getText().toString().trim();
		if (StringUtil.isEmpty(mComName)) {
			showToast(R.string.company_data_name_error, mActivity);
			return;
		}
		mProject = mServiceEdit.getText().toString().trim();
		mProfile = mDescEdit.getText().toString().trim();
		saveData();
	}

	private void gotoSubActivity(Class<?> cls, int requestCode) {
		Intent intent = new Intent(mActivity, cls);
		// Extra keys here must match what each sub-activity reads, and onActivityResult reads the
		// reply under the same keys.
		switch (requestCode) {
		case EDIT_CONTACT_STATE:
			intent.putExtra("name", mName);
			intent.putExtra("areaCode", mAreaCode);
			intent.putExtra("phone", mPhone);
			intent.putExtra("extension", mExtNum);
			intent.putExtra("mobilePhone", mMobilePhone);
			intent.putExtra("address", mAddress);
			break;
		case EDIT_LICENSE_STATE:
			intent.putExtra("busiUrl", mBussLic);
			intent.putExtra("taxUrl", mTaxlic);
			break;
		case EDIT_FIGURE_STATE:
			intent.putExtra("figureUrl", mFigureUrl);
			break;
		case EDIT_BUSI_STATE:
			// The industry picker gets search_type 112 and a title; its reply comes back as the
			// parcelable list "select_list".
			intent.putExtra("search_type", 112);
			intent.putExtra("title", getString(R.string.select_busi_title));
			break;
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result changes nothing, the logo included.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Photo results are handled before the null-data check because the camera reply may carry
		// no intent: it was told through EXTRA_OUTPUT to write to imageUri, so the file is read
		// from there, while the album reply carries its URI in getData.
		if (requestCode == TAKE_PHOTO || requestCode == TAKE_ALBUM) {
			Uri uri = requestCode == TAKE_PHOTO ? imageUri : (data != null ? data.getData() : null);
			if (uri != null) {
				try {
					// The bitmap is shown before uploadImg is called, so the new logo appears
					// during the upload; any read or decode exception keeps the old logo and shows
					// a toast.
					byte[] photo = ImageUtil.getBytes(mActivity, uri);
					mIconView.setImageBitmap(ImageUtil.bytes2Bitmap(photo));
					uploadImg(photo);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("图片读取失败，请重新选择", mActivity);
				}
			}
			return;
		}
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case EDIT_BUSI_STATE:
			List<BaseCodeModel> list = data.getParcelableArrayListExtra("select_list");
			// Only the first selected entry is kept; an empty or missing list leaves the industry
			// unchanged.
			if (list != null && list.size() > 0) {
				mBusiCode = list.get(0).code;
				mBusiName = list.get(0).name;
				mBusiEdit.setText(mBusiName);
			}
			break;
		case EDIT_CONTACT_STATE:
			// Each field is replaced even when its extra is absent, in which case getStringExtra
			// yields null.
			mName = data.getStringExtra("name");
			mAreaCode = data.getStringExtra("areaCode");
			mPhone = data.getStringExtra("phone");
			mExtNum = data.getStringExtra("extension");
			mMobilePhone = data.getStringExtra("mobilePhone");
			mAddress = data.getStringExtra("address");
			break;
		case EDIT_LICENSE_STATE:
			mBussLic = data.getStringExtra("busiUrl");
			mTaxlic = data.getStringExtra("taxUrl");
			break;
		case EDIT_FIGURE_STATE:
			mFigureUrl = data.getStringExtra("figureUrl");
			break;
		}
		// Rewrites the contact, license and figure summaries from the fields just updated.
		setSubView();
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
		// Stored in the inherited mTakeType before branching.
		mTakeType = item.getItemId();
		if (mTakeType == TAKE_PHOTO) {
			// The camera starts only when external storage is mounted; otherwise a toast is shown
			// and the item still counts as handled.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, TAKE_PHOTO);
			} else {
				showToast(R.string.sign_in_img_no_sdcard, mActivity);
			}
			return true;
		} else if (mTakeType == TAKE_ALBUM) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, TAKE_ALBUM);
			return true;
		}
		// Cancel is consumed here; any other item id goes to the superclass.
		return mTakeType == TAKE_CANCEL || super.onContextItemSelected(item);
	}

	private SingleTextWheelView.OnTextSelectListener mScaleSelectListener = new SingleTextWheelView.OnTextSelectListener() {
		@Override
		public void onTextSelect(int index) {
			// The wheel row is 0-based while mScale is 1-based: picking the first row stores 1.
			mScale = index + 1;
			setSelectView();
			closePopWindow();
		}

		@Override
		public void onCancel() {
			closePopWindow();
		}
	};

	private SingleTextWheelView.OnTextSelectListener mNatureSelectListener = new SingleTextWheelView.OnTextSelectListener() {
		@Override
		public void onTextSelect(int index) {
			mType = index + 1;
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
			switch (v.getId()) {
			case R.id.person_show_left_imageview:
				((SlidingFragmentActivity) mActivity).toggle();
				break;
			case R.id.company_data_icon:
				v.showContextMenu();
				break;
			case R.id.company_data_busi_edit:
				gotoSubActivity(ListSingleExpandActivity.class, EDIT_BUSI_STATE);
				break;
			case R.id.company_data_scale_edit:
				showTextPopupWindow(v, getResources().getStringArray(R.array.company_scale_menu),
						getString(R.string.company_data_scale_hint), mScaleSelectListener, Math.max(mScale - 1, 0));
				break;
			case R.id.company_data_nature_edit:
				showTextPopupWindow(v, getResources().getStringArray(R.array.company_nature_menu),
						getString(R.string.company_data_nature_hint), mNatureSelectListener, Math.max(mType - 1, 0));
				break;
			case R.id.company_data_contact_txt:
				gotoSubActivity(CompanyContactActivity.class, EDIT_CONTACT_STATE);
				break;
			case R.id.company_data_license_txt:
				gotoSubActivity(CompanyLicenseActivity.class, EDIT_LICENSE_STATE);
				break;
			case R.id.company_data_figure_txt:
				gotoSubActivity(CompanyFigureActivity.class, EDIT_FIGURE_STATE);
				break;
			case R.id.company_data_save_btn:
				save();
				break;
			}
		}
	};
}
