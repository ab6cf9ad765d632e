/*
 * Shows an order's name, course hours and price, lets the user pick WeChat Pay (payType 2, the
 * default) or Alipay (payType 1), and runs the payment. For WeChat, confirm either reuses a stored
 * payee/payId or fetches them with PayOrderAPI, and mHandler message 100 then hands them to
 * WXPayUtil. The WeChat outcome returns as the local broadcast "vvpin.action.weixin.pay". For
 * Alipay, ALiPayUtils reports back through mHandler. A successful payment on either path ends in
 * requestPayComplete, whose server confirmation returns PAY_SUCCESS to the caller and closes the
 * screen.
 */
package com.renrivex.vpin.person.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.sdk.utils.NetworkUtils;
import com.renrivex.vpin.R;
import com.renrivex.vpin.alpay.ALiPayUtils;
import com.renrivex.vpin.base.ui.BaseApplication;
import com.renrivex.vpin.wxapi.WXPayUtil;
import com.renrivex.vpin.wxapi.WXShareUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dranebex.activity.BaseActivity;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.LogUtil;
import com.dranebex.hs.api.PayFinishAPI;
import com.dranebex.hs.api.PayOrderAPI;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.MessageUtil;
import com.dranebex.utils.NetWorkUtil;

/**
 * 支付订单
 * 
 */
public class PersonPayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Result code passed to setResult once the server confirms the payment; it is unrelated to the
	 * handler's message 100.
	 */
	public static final int PAY_SUCCESS = 100;
	public static final String KEY_COURSE_NUM = "num";
	public static final String KEY_NAME = "name";
	public static final String KEY_ORDER_ID = "order_id";
	public static final String KEY_ORDER_NBR = "order_nbr";
	public static final String KEY_PRICE = "price";
	public static final String KEY_TYPE = "type";
	private String mOrderId;
	private String mOrderNbr;
	/**
	 * A value of 1 marks an assessment order, which hides the course-hours row; any other value
	 * shows the hour count.
	 */
	private int mType;
	private String mName;
	private int mNum;
	private float mPrice;

	private TextView btn_wechat, btn_alipay;
	private TextView mNameText;
	private TextView mNumText;
	private TextView mPriceText;
	private TextView mPriceType;
	private LinearLayout mCourseTag;
	/**
	 * Selected payment method, 2 for WeChat and 1 for Alipay, the same numbering used for the
	 * paytype arguments of requestPay and requestPayComplete.
	 */
	private int payType;
	/**
	 * WeChat prepay data from PayOrderAPI; once payee is non-empty, confirm skips the server call
	 * and resends the stored pair.
	 */
	private String payee;
	private String payId;
	/**
	 * Seller account sent with PayFinishAPI; it comes from msg.obj on an Alipay success, or is set
	 * to a fixed value by the WeChat broadcast receiver.
	 */
	private String sellerAcc;
	private boolean isLoading;
	/**
	 * Set only after the server accepts the completion report; the WeChat success branches check
	 * it so one payment is not reported twice.
	 */
	private boolean isPayFinished;
	private IWXAPI wxapi;

	/**
	 * Reports a finished payment to the server and returns early while isLoading is set.
	 */
	public void requestPayComplete(int paytype) {
		if (isLoading) {
			return;
		}
		PayFinishAPI finish = new PayFinishAPI(this, mOrderId, sellerAcc,
				paytype, new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						// Success marks the order finished and returns PAY_SUCCESS before closing;
						// any other code only shows the server message.
						if (response.code == BasicResponse.SUCCESS) {
							isPayFinished = true;
							PayFinishAPI.PayFinishAPIResponse res = (PayFinishAPI.PayFinishAPIResponse) response;
							setResult(PAY_SUCCESS);
							finish();
						} else {
							toastIfActive(response.msg);
						}
						// Runs on both outcomes, so a failed report leaves neither the flag nor
						// the indicator stuck.
						isLoading = false;
						cancelLoading();
					}
				});
		addRequest(finish, this);
	}

	/**
	 * Fetches the WeChat payee and payId for this order, sending the address from
	 * NetWorkUtil.getIpAddress(). On success it stores them and posts message 100 so the handler
	 * launches the WeChat request.
	 */
	public void requestPay(int paytype) {
		PayOrderAPI order = new PayOrderAPI(this, mOrderId, paytype,
				NetWorkUtil.getIpAddress(), new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						if (response.code == BasicResponse.SUCCESS) {
							PayOrderAPI.PayOrderAPIResponse res = (PayOrderAPI.PayOrderAPIResponse) response;
							payee = res.payee;
							payId = res.payId;
							MessageUtil.sendMessage(mHandler, 100, "");
						} else {
							toastIfActive(response.msg);
						}
						isLoading = false;
						cancelLoading();
					}
				});
		addRequest(order, this);
	}

	private BroadcastReceiver mNotificationWXPay = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				final String action = intent.getAction();
				// Only WeChat payment results are handled; a missing "code" extra defaults to -1
				// and shows the failure toast.
				if (TextUtils.equals(action, "vvpin.action.weixin.pay")) {
					switch (intent.getIntExtra("code", -1)) {
					case 0:
						if(!isPayFinished) {
							sellerAcc = "YOUR_WECHAT_MERCHANT_ID";
							requestPayComplete(2);
							toastLongIfActive(R.string.pay_success);
						}
						break;
					// A code of -2 means cancelled and -1 means failed; neither changes the order
					// state, so the user can tap confirm again.
					case -2:
						toastIfActive(R.string.pay_cancel);
						break;
					case -1:
						toastIfActive(R.string.pay_failure);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	/**
	 * Message 100 starts WeChat Pay with the stored payee/payId; 1 is an Alipay success that
	 * carries the seller account in msg.obj; -1 carries error text in msg.obj for a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				WXPayUtil.sendPayReq(wxapi, payee, payId);
				break;
			case 1:
				toastLongIfActive(R.string.pay_success);
				sellerAcc = (String) msg.obj;
				LogUtil.i("sellerAcc:" + sellerAcc);
				requestPayComplete(1);
				break;
			case -2:
				if (!isPayFinished) {
					toastLongIfActive(R.string.pay_success);
					requestPayComplete(2);
				}
				break;
			case -1:
				toastIfActive((String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_imageview:
				finish();
				break;
			case R.id.btn_confirm:
				// Taps are ignored while loading; with no network the user gets a toast and
				// nothing is sent.
				if (!isLoading) {
					if (!NetworkUtils.isNetworkAvaliable(PersonPayActivity.this)) {
						toastIfActive(R.string.errcode_network_unavailable);
						return;
					}
					if (payType == 2) {
						// The WeChat path continues only when the WeChat app is installed and
						// supported; a stored payee avoids fetching a new prepay order.
						if (WXShareUtil.isWXAppInstalledAndSupported(
								PersonPayActivity.this, wxapi)) {
							if (!TextUtils.isEmpty(payee)) {
								MessageUtil.sendMessage(mHandler, 100, "");
							} else {
								requestPay(2);
							}
						}
					} else {
						// The price is sent as text, so 99.5f becomes "99.5" and 100f becomes
						// "100.0"; the result arrives through mHandler.
						ALiPayUtils.pay(PersonPayActivity.this, mHandler,
								mOrderNbr, mName, mName, mPrice + "");
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Opens this screen with request code 1 and packs every order field into extras that
	 * processIntent reads back.
	 */
	public static void startActivityForResult(Activity activity, int type,
			String orderId, String orderNbr, String name, int num, float price) {
		Intent intent = new Intent(activity, PersonPayActivity.class);
		intent.putExtra(KEY_TYPE, type);
		intent.putExtra(KEY_ORDER_ID, orderId);
		intent.putExtra(KEY_ORDER_NBR, orderNbr);
		intent.putExtra(KEY_NAME, name);
		intent.putExtra(KEY_COURSE_NUM, num);
		intent.putExtra(KEY_PRICE, price);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before the labels are filled, because they read the fields it sets.
		processIntent(getIntent(), savedInstanceState);
		// WeChat is the default, matching btn_wechat being selected below.
		payType = 2;
		// Added here and removed in onDestroy, so the shared list holds this activity only while
		// it exists.
		ConfigUtil.operActivityList.add(this);
		wxapi = WXAPIFactory.createWXAPI(this, null);
		setContentView(R.layout.person_order_layout);
		initTopView();
		mNameText = (TextView) findViewById(R.id.order_name);
		mNumText = (TextView) findViewById(R.id.order_num);
		mPriceText = (TextView) findViewById(R.id.order_price);
		mPriceType = (TextView) findViewById(R.id.order_price_text);
		btn_wechat = (TextView) findViewById(R.id.btn_wechat);
		btn_alipay = (TextView) findViewById(R.id.btn_alipay);
		btn_wechat.setOnClickListener(this);
		btn_alipay.setOnClickListener(this);
		btn_wechat.setSelected(true);
		mCourseTag = (LinearLayout) findViewById(R.id.order_course_tag);
		findViewById(R.id.btn_confirm).setOnClickListener(mBtnOnClickListener);
		if (mType == 1) {
			mCourseTag.setVisibility(View.GONE);
			mPriceType.setText("测评费用");
		} else {
			mNumText.setText(mNum + "课时");
		}
		mNameText.setText(mName);
		// The float is concatenated as is, so 100f shows as "100.0元".
		mPriceText.setText(mPrice + "元");
		LocalBroadcastManager.getInstance(BaseApplication.getInst())
				.registerReceiver(mNotificationWXPay,
						new IntentFilter("vvpin.action.weixin.pay"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the order fields under the extra keys so processIntent can rebuild them after the
		// activity is recreated.
		outState.putSerializable(KEY_TYPE, mType);
		outState.putSerializable(KEY_ORDER_ID, mOrderId);
		outState.putSerializable(KEY_ORDER_NBR, mOrderNbr);
		outState.putSerializable(KEY_NAME, mName);
		outState.putSerializable(KEY_COURSE_NUM, mNum);
		outState.putSerializable(KEY_PRICE, mPrice);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Saved state takes priority over the launching intent. Missing extras leave type, num and
	 * price at 0 and the strings at null.
	 */
	private void processIntent(Intent intent, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mOrderId = savedInstanceState.getString(KEY_ORDER_ID);
			mOrderNbr = savedInstanceState.getString(KEY_ORDER_NBR);
			mType = savedInstanceState.getInt(KEY_TYPE);
			mName = savedInstanceState.getString(KEY_NAME);
			mNum = savedInstanceState.getInt(KEY_COURSE_NUM);
			mPrice = savedInstanceState.getFloat(KEY_PRICE);
		} else if (intent != null) {
			mOrderId = intent.getStringExtra(KEY_ORDER_ID);
			mOrderNbr = intent.getStringExtra(KEY_ORDER_NBR);
			mType = intent.getIntExtra(KEY_TYPE, 0);
			mName = intent.getStringExtra(KEY_NAME);
			mNum = intent.getIntExtra(KEY_COURSE_NUM, 0);
			mPrice = intent.getFloatExtra(KEY_PRICE, 0);
		}
	}

	private void initTopView() {
		View topView = findViewById(R.id.top);
		TextView title = (TextView) topView.findViewById(R.id.top_title_text);
		title.setText(getResources().getString(R.string.person_order_title));
		ImageView back = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		back.setOnClickListener(mBtnOnClickListener);
		TextView save = (TextView) topView.findViewById(R.id.top_sure_textview);
		save.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wechat:
			if (payType == 1) {
				btn_wechat.setSelected(true);
				btn_alipay.setSelected(false);
				payType = 2;
			}
			break;
		case R.id.btn_alipay:
			if (payType == 2) {
				btn_alipay.setSelected(true);
				btn_wechat.setSelected(false);
				payType = 1;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}
}
