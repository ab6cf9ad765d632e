/*
 * Shows one candidate's résumé to a company user, with collect and care toggles in a header, a
 * call control in a footer and résumé sections in an expandable list. onCreate reads the employee
 * bean and flags from the intent, builds the views and calls the inherited initData; the inherited
 * hooks notifyTreeData, collectResult, careResult and getCallResult then redraw the matching
 * parts. Tapping a section reaches onItemSelect, which opens the detail screen at the same index
 * in classes and passes it that section's data. The back key returns the current collect and care
 * state and the user id to the caller.
 */
package com.renrivex.vpin.company.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CompanyUserCVControl;
import com.renrivex.vpin.person.adapter.PersonRightAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.OnResumeItemSelectListener;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查看企业人员简历
 */
public class CompanyUserCVActivity extends CompanyUserCVControl implements
		OnResumeItemSelectListener {

	private RoundImageView mIconView;

	private LinearLayout mCollectLayout;

	private ImageView mCollectTag;

	private TextView mCollectTxt;

	private LinearLayout mCareLayout;

	private ImageView mCareTag;

	private TextView mCareTxt;

	private TextView mGetCallTxt;

	/**
	 * Expandable adapter with one group per entry of company_resume_item; its section taps arrive
	 * in onItemSelect.
	 */
	private PersonRightAdapter mAdpater;

	private ExpandableListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			mEmployBean = (CompanyEmployBean) intent
					.getParcelableExtra("userBean");
			if (mEmployBean == null) {
				finish();
			} else {
				// Each flag defaults to false when the caller leaves it out.
				isCollected = intent.getBooleanExtra("is_collect", false);
				isCare = intent.getBooleanExtra("is_care", false);
				isHideCollect = intent.getBooleanExtra("is_hide_collect", false);
				initView();
				initData();
				// Runs after initView because mIconView is created by initHeadView.
				setIcon(mEmployBean.getIconUrl());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page and session tracking, paired with the start calls in onResume.
		MobclickAgent.onPageEnd(CompanyUserCVActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CompanyUserCVActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is handled here instead of by super, so the caller always gets RESULT_OK
		// with the collect and care state as they are now.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("is_collect", isCollected);
			intent.putExtra("is_care", isCare);
			intent.putExtra("user_id", mUserId);
			setResult(RESULT_OK, intent);
			finish();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initView() {
		setContentView(R.layout.company_user_cv_layout);
		// Header and footer are built first so the views setDataView touches exist when it runs
		// below.
		View headView = initHeadView();
		View footView = initFootView();

		mListView = (ExpandableListView) findViewById(R.id.company_cv_expand_listview);
		mListView.addHeaderView(headView, null, false);
		mListView.setHeaderDividersEnabled(false);
		mListView.addFooterView(footView, null, false);
		mListView.setFooterDividersEnabled(false);

		mAdpater = new PersonRightAdapter(this, this);
		mListView.setAdapter(mAdpater);

		// With null children, only the group titles appear until notifyTreeData supplies the rows.
		setDataView(null);
	}

	/**
	 * 设置显示信息
	 */
	private void setDataView(List<List<Map<String, String>>> mapList) {
		// The "get call" hint is shown until the phone number has been obtained.
		if (isShowPhone) {
			mGetCallTxt.setVisibility(View.GONE);
		} else {
			mGetCallTxt.setVisibility(View.VISIBLE);
		}

		if (isCollected) {
			mCollectTag.setSelected(true);
			mCollectTxt.setText(getString(R.string.person_info_collect_cancel));
		} else {
			mCollectTag.setSelected(false);
			mCollectTxt.setText(getString(R.string.person_info_collect_label));
		}

		setCareTag(isCare);

		String[] args = getResources().getStringArray(
				R.array.company_resume_item);
		mAdpater.setGroupData(args);
		mAdpater.setProgress(mProgresses);
		mAdpater.setChildrenData(mapList);
		mAdpater.notifyDataSetChanged();

		// Every group is expanded; the number of groups comes from the string-array resource.
		for (int j = 0; j < args.length; j++) {
			mListView.expandGroup(j);
		}
	}

	private View initHeadView() {
		View headView = LayoutInflater.from(this).inflate(
				R.layout.company_cv_head_view, null);
		mIconView = (RoundImageView) headView
				.findViewById(R.id.company_cv_user_icon);

		mCollectLayout = (LinearLayout) headView
				.findViewById(R.id.company_cv_collect_layout);
		mCollectTag = (ImageView) headView
				.findViewById(R.id.company_cv_collect_image);
		mCollectTxt = (TextView) headView
				.findViewById(R.id.company_cv_collect_state);
		mCollectLayout.setOnClickListener(mOnClickListener);
		if (isHideCollect) {
			// INVISIBLE keeps the header's layout space while hiding the collect control.
			mCollectLayout.setVisibility(View.INVISIBLE);
		} else {
			mCollectLayout.setVisibility(View.VISIBLE);
		}

		mCareLayout = (LinearLayout) headView
				.findViewById(R.id.company_cv_care_layout);
		mCareTag = (ImageView) headView
				.findViewById(R.id.company_cv_care_image);
		mCareTxt = (TextView) headView.findViewById(R.id.company_cv_care_state);
		mCareLayout.setOnClickListener(mOnClickListener);
		return headView;
	}

	private View initFootView() {
		View footView = LayoutInflater.from(this).inflate(
				R.layout.company_cv_foot_view, null);
		ImageView calImg = (ImageView) footView
				.findViewById(R.id.foot_call_icon);
		calImg.setOnClickListener(mOnClickListener);

		mGetCallTxt = (TextView) footView.findViewById(R.id.foot_call_txt);
		mGetCallTxt.setVisibility(View.VISIBLE);
		return footView;
	}

	/**
	 * Collect and care taps ask for removal or addition depending on the current flag; the flags
	 * and views change when collectResult or careResult reports back.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.company_cv_collect_layout:
				if (isCollected) {
					collectDel();
				} else {
					collectAdd();
				}
				break;
			case R.id.company_cv_care_layout:
				if (isCare) {
					careDel();
				} else {
					careAdd();
				}
				break;
			case R.id.foot_call_icon:
				if (isShowPhone) {// 电话号码已经获取过
					// ACTION_DIAL opens the dialer with the number filled in, without placing the
					// call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + mUserBean.getPhone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {// 用户需要获取电话号码
					showDialog();
				}
			default:
				break;
			}
		}
	};

	/**
	 * An empty URL shows the app logo; otherwise a cached file at the path from
	 * ImageUtil.getPhotoPath is tried first, and if none loads the async loader fetches the image
	 * with a default portrait. Any exception falls back to the logo.
	 */
	private void setIcon(String iconUrl) {
		if (StringUtil.isEmpty(iconUrl)) {
			mIconView.setImageResource(R.drawable.logo);
			mIconView.setDefaultParams();
		} else {
			try {
				Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil
						.getPhotoPath(iconUrl));
				if (bitmap != null) {
					mIconView.setImageBitmap(bitmap);
					mIconView.setOwnParam();
				} else {
					mIconView.setOwnParam();
					AsyncImageLoader.getInstance().loadPortraits(mIconView,
							ConfigUtil.getLoginId(), iconUrl,
							ImageUtil.getFileName(iconUrl), true,
							R.drawable.vpin_user_default_icon);
				}
			} catch (Exception e) {
				mIconView.setImageResource(R.drawable.logo);
				mIconView.setDefaultParams();
			}
		}
	}

	@Override
	protected void notifyTreeData(List<List<Map<String, String>>> list) {
		setDataView(list);
	}

	@Override
	protected void collectResult(boolean result) {
		// true means the candidate is now collected; the label then offers cancelling.
		if (result) {
			isCollected = true;
			mCollectTag.setSelected(true);
			mCollectTxt.setText(getString(R.string.person_info_collect_cancel));
		} else {
			isCollected = false;
			mCollectTag.setSelected(false);
			mCollectTxt.setText(getString(R.string.person_info_collect_label));
		}
	}

	@Override
	protected void careResult(boolean result) {
		isCare = result;
		setCareTag(isCare);
	}

	@Override
	protected void getCallResult(boolean result) {
		// Once the number is obtained the hint is hidden, and later call taps dial directly.
		isShowPhone = result;
		if (result) {
			mGetCallTxt.setVisibility(View.GONE);
		} else {
			mGetCallTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches the care icon's selected state and its label between the cancel and add texts.
	 */
	private void setCareTag(boolean isCare) {
		if (isCare) {
			mCareTag.setSelected(true);
			mCareTxt.setText(getString(R.string.company_selected_employ_special_cancel));
		} else {
			mCareTag.setSelected(false);
			mCareTxt.setText(getString(R.string.company_selected_tab_menu4));
		}
	}

	@Override
	protected void showWarningDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Confirming the warning also closes this screen.
						finish();
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Asks for confirmation before getCallPhone; cancel only dismisses the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.company_selected_employ_cv_get_call_msg));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						getCallPhone();
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	/**
	 * onItemSelect uses areaPosition directly as an index into these eight screens, so position 2
	 * opens CVEducationActivity and a position outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	Class<?>[] classes = { CVObjectiveActivity.class,
			CVInformationActivity.class, CVEducationActivity.class,
			CVWorkExperienceActivity.class, CVKnowledgeActivity.class,
			CVQualificationsActivity.class, CVAccessoryActivity.class,CVAssessListActivity.class };

	@Override
	public void onItemSelect(int areaPosition) {
		Intent intent = new Intent();
		intent.setClass(this, classes[areaPosition]);
		intent.putExtra("userId", mUserId);
		// Each case adds only the data its screen needs; position 7 falls to default and gets just
		// userId.
		switch (areaPosition) {
		case 0:// 求职意向
			intent.putExtra("objective", mObjectiveBean);
			break;
		case 1:// 基本信息
			intent.putExtra("user_bean", mUserBean);
			intent.putExtra("is_show_phone", isShowPhone);
			break;
		case 2:// 教育经历
			intent.putParcelableArrayListExtra("education",
					(ArrayList) mEducationList);
			break;
		case 3:// 工作经验
			intent.putParcelableArrayListExtra("work_exprience",
					(ArrayList) mWorkExperienceList);
			break;
		case 4:// 技能特长
			intent.putExtra("knowledge_bean", mKnowledgeBean);
			break;
		case 5:// 专业资格
			// When a map is null, the screen opens with only userId.
			if (mQuaqlificationMap != null) {
				intent.putExtra("qualification_id", mQuaqlificationMap.get("ID"));
				intent.putExtra("qualification_name",
						mQuaqlificationMap.get("q_qualification"));
				intent.putExtra("qualification_code",
						mQuaqlificationMap.get("q_qualification_code"));
			}
			break;
		case 6:// 附件
			if (mAccessoryMap != null) {
				intent.putExtra("assessory_id", mAccessoryMap.get("ID"));
				intent.putExtra("assessory_edu_back",
						mAccessoryMap.get("a_edu_back"));
				intent.putExtra("assessory_degree",
						mAccessoryMap.get("a_degree"));
				intent.putExtra("assessory_other", mAccessoryMap.get("a_other"));
			}
			break;
		default:
			break;
		}
		startActivity(intent);
	}

}
