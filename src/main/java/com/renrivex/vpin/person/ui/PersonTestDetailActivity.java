/*
 * Shows one assessment and, depending on a state code, offers to order it, start it or view its
 * result. Confirm calls ylrRegedition, which sends the stored user profile from getUserBean.
 * Status "0" or "004" leads to order(). A free test then finishes with result 101 or 102, and a
 * paid one opens PersonPayActivity. Start and see open the test URL in Browser under request 50. A
 * new test with assessId "2" is enabled only if requestList finds assessment "1"; otherwise a
 * dialog closes the screen. The isLoading flag is shared across these requests.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.activity.browser.Browser;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.api.AssessListAPI;
import com.dranebex.hs.api.AssessOrderAPI;
import com.dranebex.hs.ylrapi.YLRRegeditionAPI;
import com.dranebex.model.PersonUserBean;
import com.dranebex.model.TestBean;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.ConfigUtil;

public class PersonTestDetailActivity extends BaseActivity {

	/**
	 * Both keys serve in the launching intent and in the saved-instance bundle, so processIntent
	 * can read either source the same way.
	 */
	public static final String KEY_TEST = "test";
	public static final String KEY_STATE = "state";

	/**
	 * These codes choose which tags and buttons onCreate reveals.
	 */
	public static final int STATE_NEW = 0;
	public static final int STATE_ING = 1;
	public static final int STATE_COMPLETE = 2;
	public static final int STATE_RESULT = 3;

	private TestBean mTest;
	private int state;
	/**
	 * Set when a request is queued and cleared in its callback. ylrRegedition and requestList
	 * return early while it is true, so repeated taps queue nothing extra.
	 */
	private boolean isLoading;
	/**
	 * Gates the confirm button. It starts false for assessId "2" and becomes true only when
	 * requestList finds assessment "1".
	 */
	private boolean hasTest;
	private PersonUserBean userBean;

	private TextView mTestName;
	private TextView mTestAmount;
	private TextView mTestTime;
	private TextView mTestPrice;
	private TextView mCompleteTag;
	private TextView mResultTag;
	private LinearLayout mIngTag;
	private LinearLayout mPriceTag;
	private TextView mTestDetail;
	private Button mConfirmBtn;
	private Button mSeeBtn;
	private Button mStartBtn;

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			// While hasTest is false the tap does nothing; the button is shown grey in that case.
			case R.id.btn_confirm:
				if (hasTest) {
					// 验证个人信息的接口
					ylrRegedition();
				}
				break;
			case R.id.btn_see:
				ylrLogin();
				break;
			case R.id.btn_start:
				ylrLogin();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Request code 1 lets the caller receive the codes 101, 102 or 92 that this screen sets.
	 */
	public static void startActivityForResult(Activity act, int state, TestBean test) {
		Intent intent = new Intent(act, PersonTestDetailActivity.class);
		intent.putExtra(KEY_TEST, test);
		intent.putExtra(KEY_STATE, state);
		act.startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 50 is the request code ylrLogin uses for Browser. Any return from it sets 92 but keeps
		// this screen open. Other requests, such as the payment started with code 1, close the
		// screen with 101 only on PAY_SUCCESS.
		if (requestCode == 50) {
			setResult(92);
		} else {
			switch (resultCode) {
			case PersonPayActivity.PAY_SUCCESS:
				setResult(101);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the views are filled, because the state switch and the text below read
		// state and mTest.
		processIntent(getIntent(), savedInstanceState);
		ConfigUtil.operActivityList.add(this);
		userBean = getUserBean();

		setContentView(R.layout.person_test_info);
		initTopView();

		mTestName = (TextView) findViewById(R.id.test_name);
		mTestAmount = (TextView) findViewById(R.id.test_amount);
		mTestTime = (TextView) findViewById(R.id.test_time);
		mTestPrice = (TextView) findViewById(R.id.test_price);
		mCompleteTag = (TextView) findViewById(R.id.complete_tag);
		mResultTag = (TextView) findViewById(R.id.result_tag);
		mIngTag = (LinearLayout) findViewById(R.id.ing_tag);
		mPriceTag = (LinearLayout) findViewById(R.id.price_tag);
		mTestDetail = (TextView) findViewById(R.id.test_detail);

		mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
		mSeeBtn = (Button) findViewById(R.id.btn_see);
		mStartBtn = (Button) findViewById(R.id.btn_start);

		mConfirmBtn.setOnClickListener(mBtnOnClickListener);
		mSeeBtn.setOnClickListener(mBtnOnClickListener);
		mStartBtn.setOnClickListener(mBtnOnClickListener);

		// Everything is hidden first, then the switch re-shows only what the current state needs;
		// an unknown state leaves all of it hidden.
		mConfirmBtn.setVisibility(View.GONE);
		mSeeBtn.setVisibility(View.GONE);
		mStartBtn.setVisibility(View.GONE);
		mIngTag.setVisibility(View.GONE);
		mCompleteTag.setVisibility(View.GONE);
		mResultTag.setVisibility(View.GONE);
		mPriceTag.setVisibility(View.GONE);

		switch (state) {
		case STATE_NEW:
			mConfirmBtn.setVisibility(View.VISIBLE);
			mIngTag.setVisibility(View.VISIBLE);
			mPriceTag.setVisibility(View.VISIBLE);
			// For example, assessId "2" starts with hasTest false, a grey button and a list query,
			// while any other id enables confirm at once.
			if (mTest.getAssessId().equals("2")) {
				hasTest = false;
				mConfirmBtn.setBackgroundResource(R.drawable.login_btn_bg_grey);
				requestList();
			} else {
				hasTest = true;
			}
			break;
		case STATE_ING:
			mStartBtn.setVisibility(View.VISIBLE);
			mIngTag.setVisibility(View.VISIBLE);
			break;
		case STATE_COMPLETE:
			mCompleteTag.setVisibility(View.VISIBLE);
			mSeeBtn.setVisibility(View.VISIBLE);
			break;
		case STATE_RESULT:
			mResultTag.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		mTestName.setText(mTest.getAssessName());
		mTestAmount.setText("共" + String.valueOf(mTest.getAmount()) + "题");
		mTestTime.setText(String.valueOf(mTest.getTime()) + "分钟");
		// Only isFree equal to 1 shows the free label; any other value shows the price followed by
		// the currency unit.
		if (mTest.getIsFree() == 1)
			mTestPrice.setText("免费");
		else
			mTestPrice.setText(String.valueOf(mTest.getPrice()) + "元");

		mResultTag.setText("测评分数：" + String.valueOf(mTest.getAmount()));
		mTestDetail.setText(mTest.getAssessContent());
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// state is boxed into an Integer here, and getInt in processIntent reads it back.
		outState.putSerializable(KEY_TEST, mTest);
		outState.putSerializable(KEY_STATE, state);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Saved state takes precedence over the intent, and a missing state extra defaults to 0, which
	 * is STATE_NEW.
	 */
	private void processIntent(Intent intent, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mTest = (TestBean) savedInstanceState.getSerializable(KEY_TEST);
			state = savedInstanceState.getInt(KEY_STATE);
		} else {
			if (intent != null) {
				mTest = (TestBean) intent.getSerializableExtra(KEY_TEST);
				state = intent.getIntExtra(KEY_STATE, 0);
			}
		}
	}

	private void initTopView() {
		View topView = findViewById(R.id.top);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.person_test_detail));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);

		TextView doneView = (TextView) topView.findViewById(R.id.top_sure_textview);
		doneView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reached only from a successful registration, so isLoading is still true and the loading
	 * indicator still showing. The response's add time, order id and number are copied into mTest.
	 * The callback clears both in every outcome. Free tests set 102 for assessId "2" or 101
	 * otherwise, then finish; paid tests open payment, whose success later yields 101.
	 */
	public void order() {
		AssessOrderAPI api = new AssessOrderAPI(this, mTest.getAssessId(), new BasicResponse.RequestListener() {

			@Override
			public void onComplete(BasicResponse response) {
				if (response.code == BasicResponse.SUCCESS) {
					AssessOrderAPI.AssessOrderAPIResponse res = (AssessOrderAPI.AssessOrderAPIResponse) response;
					mTest.setAddTime(res.test.getAddTime());
					mTest.setOrderId(res.test.getOrderId());
					mTest.setOrderNbr(res.test.getOrderNbr());
					if (mTest.getIsFree() == 1) {
						if (mTest.getAssessId().equals("2")) {
							setResult(102);
						} else {
							setResult(101);
						}
						finish();
					} else {
						PersonPayActivity.startActivityForResult(PersonTestDetailActivity.this, 1, mTest.getOrderId(), mTest.getOrderNbr(), mTest.getAssessName(), 0, mTest.getPrice());
					}
				} else {
					toastIfActive(response.msg);
				}
				isLoading = false;
				cancelLoading();
			}
		});
		addRequest(api, this);
	}

	/*
	 * 功能函数：获取已登陆的用户信息。
	 */
	protected PersonUserBean getUserBean() {
		// Reads the profile from the "login_user_info_data" preferences file; missing keys become
		// empty strings, except isStudent, which defaults to "0".
		String fileName = "login_user_info_data";
		VPinPreferences vPinPreferences = VPinPreferences.getInstance(this);
		vPinPreferences.openXml(fileName, "info");
		PersonUserBean userBean = new PersonUserBean();
		userBean.setId(vPinPreferences.getString("ID", ""));
		userBean.setName(vPinPreferences.getString("name", ""));
		userBean.setSex(vPinPreferences.getString("sex", ""));
		userBean.setBirthday(vPinPreferences.getString("birthday", ""));
		userBean.setIdCard(vPinPreferences.getString("id_card", ""));
		userBean.setPhone(vPinPreferences.getString("phone", ""));
		userBean.setAddress(vPinPreferences.getString("address", ""));
		userBean.setEmail(vPinPreferences.getString("email", ""));
		userBean.setIconUrl(vPinPreferences.getString("icon_url", ""));
		userBean.setTopEdu(vPinPreferences.getString("topEdu", ""));
		userBean.setWorkExp(vPinPreferences.getString("work_exp", ""));
		userBean.setWorkTime(vPinPreferences.getString("officeTime", ""));
		userBean.setIsStudent(vPinPreferences.getString("isStudent", "0"));
		return userBean;
	}

	/*
	 * 注册验证，成功后下单
	 */
	public void ylrRegedition() {
		if (isLoading)
			return;

		// Without a network only a toast is shown, and no flag or loading state is set.
		if (!NetworkUtils.isNetworkAvaliable(PersonTestDetailActivity.this)) {
			toastIfActive(R.string.errcode_network_unavailable);
		} else {

			YLRRegeditionAPI api = new YLRRegeditionAPI(userBean, new BasicResponse.RequestListener() {

				@Override
				public void onComplete(BasicResponse response) {
					if (response.code == BasicResponse.SUCCESS) {
						YLRRegeditionAPI.YLRRegeditionAPIResponse res = (YLRRegeditionAPI.YLRRegeditionAPIResponse) response;
						// Statuses "0" and "004" continue to order() and keep the loading state
						// until its callback ends it. Any other status ends loading without a
						// message.
						if (res.status.equals("0") || res.status.equals("004"))
							order();
						else {
							isLoading = false;
							cancelLoading();
						}
					} else {
						toastIfActive(response.msg);
						isLoading = false;
						cancelLoading();
					}
				}
			});
			this.isLoading = true;
			addRequest(api, this);
			showLoading("");
		}
	}

	/**
	 * 在浏览器中打开测评页面
	 */
	public void ylrLogin() {
		// Request code 50 makes onActivityResult set result 92 when the browser returns.
		Intent intent = new Intent(this, Browser.class);
		intent.putExtra("browser_url", mTest.getUrl());
		intent.putExtra("browser_title", mTest.getAssessName());
		startActivityForResult(intent, 50);
	}

	public void requestList() {
		if (isLoading)
			return;
		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		// The callback scans the returned list for assessId "1". A match sets hasTest and restores
		// the normal button background; no match opens the dialog. A failed request only shows a
		// toast, leaving confirm inert.
		AssessListAPI api = new AssessListAPI(this, 2, 1, "19790101120101", new BasicResponse.RequestListener() {

			@Override
			public void onComplete(BasicResponse response) {
				// Cleared before the response is examined, so success and failure both release the
				// guard.
				isLoading = false;
				cancelLoading();
				if (response.code == BasicResponse.SUCCESS) {
					AssessListAPI.AssessListAPIResponse res = (AssessListAPI.AssessListAPIResponse) response;
					for (TestBean bean : res.list) {
						if (bean.getAssessId().equals("1")) {
							hasTest = true;
							break;
						}
					}
					if (hasTest) {
						mConfirmBtn.setBackgroundResource(R.drawable.login_btn_selector);
					} else {
						dialog();
					}
				} else {
					toastIfActive(response.msg);
				}
			}
		});
		isLoading = true;
		addRequest(api, this);
		showLoading("");
	}

	/**
	 * The dialog's only button finishes the screen without setting a result.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请先完成 " + mTest.getFirstAssessName());

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.create().show();

	}
}
