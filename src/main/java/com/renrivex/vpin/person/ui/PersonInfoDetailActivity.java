/*
 * Shows one information item in a WebView and lets the user share or bookmark it. The item is an
 * InfoBean that arrives in the launching intent under "info_bean". On load it is marked read,
 * titled from its numeric type, and shows the customer-service bar only for type 3. mInfoBean,
 * mValues, mIcons, mContext and the database, bookmark and remark calls come from
 * PersonInfoDetailControl. That class reports back through collectResult and remarkResult. Leaving
 * with back hands the updated bean to the caller as the activity result.
 */
package com.renrivex.vpin.person.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.share.YXShareUtil;
import com.renrivex.vpin.base.share.tecent.WXUtil;
import com.renrivex.vpin.base.share.weibo.AuthWeiboUtil;
import com.renrivex.vpin.person.adapter.PersonInfoShareAdapter;
import com.renrivex.vpin.person.control.PersonInfoDetailControl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.InfoBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;

/**
 * 资讯详情界面
 */
public class PersonInfoDetailActivity extends PersonInfoDetailControl implements
		IClickItemListener {
	private TextView mTitleView; // title标题
	private WebView mWebView; // 加载网页的webview
	private LinearLayout mControlLayout; // 客服界面
	private LinearLayout mShareLayout; // 分享界面
	private GridView mShareGrid; // 分享GRIDVIEW
	private PersonInfoShareAdapter mShareAdapter; // 分享的适配器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared ConfigUtil.operActivityList here and removed in onDestroy, so
		// the list holds the activity only while it is alive. initView must run before initData,
		// because initData writes to the title view, the service bar, the WebView and the share
		// adapter.
		ConfigUtil.operActivityList.add(this);
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PersonInfoDetailActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PersonInfoDetailActivity.class
				.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key does not get default handling: goBack sets the result intent and
			// finishes the activity.
			result = false;
			// 返回点击事件
			goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		super.onDestroy();
	}

	// 初始化界面
	private void initView() {
		setContentView(R.layout.person_info_detail_layout);

		// 初始化标题栏
		initTopView();

		// 初始化内容栏
		initContentView();
	}

	// 初始化标题栏
	private void initTopView() {
		View topView = findViewById(R.id.person_info_detail_top);
		// 标题TEXT
		mTitleView = (TextView) topView.findViewById(R.id.top_title_text);

		// 返回按钮
		ImageView backView = (ImageView) topView
				.findViewById(R.id.top_back_imageview);
		// One listener serves the back arrow, the top-right share button and the cancel area, and
		// it branches on the view id.
		backView.setOnClickListener(mBtnOnClickListener);

		// 右侧更多(分享)按钮
		ImageView rightView = (ImageView) topView
				.findViewById(R.id.top_sure_imageview);
		rightView.setVisibility(View.VISIBLE);
		rightView.setImageResource(R.drawable.person_info_detail_more_selector);
		rightView.setOnClickListener(mBtnOnClickListener);
	}

	// 初始化内容栏
	private void initContentView() {
		// 加载网页WEBVIEW
		mWebView = (WebView) findViewById(R.id.person_info_detail_content);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		new MobclickAgentJSInterface(this, mWebView, mWebChromeClient);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 客服界面LAYOUT
		mControlLayout = (LinearLayout) findViewById(R.id.person_info_detail_btn_layout);
		TextView phoneView = (TextView) findViewById(R.id.person_info_detail_phone);
		phoneView.setOnClickListener(mControlClickListener);
		TextView serviceView = (TextView) findViewById(R.id.person_info_detail_service);
		serviceView.setOnClickListener(mControlClickListener);

		// 分享界面
		mShareLayout = (LinearLayout) findViewById(R.id.person_info_share_layout);
		mShareGrid = (GridView) findViewById(R.id.person_info_share_grid);
		// Passing this as the item listener routes taps on the share grid to clickItem, which uses
		// the grid position.
		mShareAdapter = new PersonInfoShareAdapter(this, mValues, mIcons, this);
		mShareGrid.setAdapter(mShareAdapter);

		// 取消分享
		View view = findViewById(R.id.person_info_share_other);
		view.setOnClickListener(mBtnOnClickListener);

		// The share panel starts hidden; the top-right button shows and hides it.
		mShareLayout.setVisibility(View.GONE);
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing intent or a missing "info_bean" extra closes the screen at once, since every
		// later step reads mInfoBean.
		if (intent == null) {
			finish();
		} else {
			mInfoBean = (InfoBean) intent.getParcelableExtra("info_bean");
			if (mInfoBean == null) {
				finish();
			} else {
				// 更改为已读状态
				if (mInfoBean.isRead() == 0) {
					mInfoBean.setRead(1);
					updateInfoDB();
				}

				// 设置标题
				int type = StringUtil.stringToInteger(mInfoBean.getType(), 0);
				mTitleView.setText(getTitle(type));

				// 设置客服界面是否显示
				if (type == 3) {
					mControlLayout.setVisibility(View.VISIBLE);
				} else {
					mControlLayout.setVisibility(View.GONE);
				}

				// 加载URL
				if (StringUtil.isNotEmpty(mInfoBean.getHttpUrl())) {
					mWebView.loadUrl(mInfoBean.getHttpUrl());
				}
				mShareAdapter.notifyDataSetChanged();
			}
		}
	}

	// 返回按钮
	private void goBack() {
		Intent intent = new Intent();
		// The bean goes back under the same "info_bean" key with RESULT_OK, carrying any read-flag
		// or bookmark change made here.
		intent.putExtra("info_bean", mInfoBean);
		setResult(RESULT_OK, intent);
		finish();
	}

	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_back_imageview: // 返回点击事件
				goBack();
				break;
			case R.id.top_sure_imageview: // 分享资讯
				if (mShareLayout.getVisibility() == View.VISIBLE) {
					mShareLayout.setVisibility(View.GONE);
				} else {
					mShareLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Tapping the area outside the panel only hides it and never shows it.
			case R.id.person_info_share_other: // 取消分享
				if (mShareLayout.getVisibility() == View.VISIBLE) {
					mShareLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	private View.OnClickListener mControlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the service view has a case here. remark() reports its outcome through
			// remarkResult.
			case R.id.person_info_detail_service: // 备注事件监听
				remark();
				break;
			}
		}
	};

	// 点击分享监听事件
	@Override
	public void clickItem(int position) {
		Bitmap bitmap = null;
		// The share thumbnail falls back to the bundled logo in three cases: there is no image
		// URL, the locally stored photo decodes to null, or loading it throws.
		if (StringUtil.isEmpty(mInfoBean.getImgUrl())) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.vpin_logo);
		} else {
			try {
				String path = ImageUtil.getPhotoPath(mInfoBean.getImgUrl());
				bitmap = ImageUtil.loadPictureFromSDPath(path);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.vpin_logo);
				}
			} catch (Exception e) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.vpin_logo);
			}
		}

		switch (position) {
		// Positions follow the grid order. Positions 0 and 1 send the same request and differ only
		// in the fifth flag, false then true. Positions 2 and 3 do the same for WeChat.
		case 0: // 易信好友
			YXShareUtil yXShareUtil = YXShareUtil.getInstance(this);
			yXShareUtil.sendYXRequest(mInfoBean.getContent(), bitmap,
					mInfoBean.getTitle(), mInfoBean.getHttpUrl(), false, true);
			break;
		case 1: // 易信朋友圈
			yXShareUtil = YXShareUtil.getInstance(this);
			yXShareUtil.sendYXRequest(mInfoBean.getContent(), bitmap,
					mInfoBean.getTitle(), mInfoBean.getHttpUrl(), true, true);
			break;
		case 2: // 微信好友
			WXUtil wXUtil = WXUtil.getInstance(this);
			wXUtil.sendReq(mInfoBean.getContent(), bitmap, mInfoBean.getTitle(),
					mInfoBean.getHttpUrl(), false, true);
			break;
		case 3: // 微信朋友圈
			wXUtil = WXUtil.getInstance(this);
			wXUtil.sendReq(mInfoBean.getContent(), bitmap, mInfoBean.getTitle(),
					mInfoBean.getHttpUrl(), true, true);
			break;
		case 4: // 微博分享
			// Weibo gets only the page URL and the logo drawable, not the bitmap built above.
			AuthWeiboUtil authWeiboUtil = AuthWeiboUtil.getInstance(mContext);
			authWeiboUtil.shareMessage(mInfoBean.getHttpUrl(),
					getResources().getDrawable(R.drawable.vpin_logo));
			break;
		case 5: // 收藏
			// A stow value of 1 means the item is bookmarked, so this tap removes it; any other
			// value adds it.
			if (mInfoBean.isStow() == 1) {
				collectDel();
			} else {
				collectAdd();
			}
			break;
		}
	}

	// 加载网页时,tel链接不拦截,其余链接在当前webview中打开
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			// A URL starting with "tel" returns false, so the WebView handles it itself. Any other
			// URL is loaded into this same view, and returning true marks it handled.
			if (!"".equals(url) && "tel".equals(url.substring(0, 3))) {
				result = false;
			} else {
				view.loadUrl(url);
				result = true;
			}
			return result;
		}
	};

	// Alert dialog方式
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView webView, String url, String message,
				final JsResult result) {
			// JavaScript alerts become a native dialog. Because the dialog cannot be cancelled,
			// the JsResult is confirmed only through OK, and returning true tells the WebView the
			// alert is being handled.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PersonInfoDetailActivity.this);
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}
	};

	@Override
	protected void collectResult(boolean result) {
		// true maps to stow 1 and false to 0, then the share grid is redrawn.
		mInfoBean.setStow(result ? 1 : 0);
		mShareAdapter.notifyDataSetChanged();
	}

	@Override
	protected void remarkResult(boolean result) {
		if (result) {
			// Only a successful remark shows the dialog; a failure shows nothing.
			showDialog();
		}
	}

	// 显示备注成功对话框
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(
				R.string.person_info_remark_suc));
		builder.setPositiveButton(R.string.dialog_ok_btn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// OK closes the activity directly, not through goBack, so no result intent
						// carrying the bean is set on this path.
						finish();
					}
				});
		builder.show();
	}
}
