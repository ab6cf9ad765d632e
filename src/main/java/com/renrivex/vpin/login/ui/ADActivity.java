/*
 * Shows a web page in a WebView under a title bar whose back icon finishes the activity; ADControl
 * supplies the address through the showWebView override.
 */
package com.renrivex.vpin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.control.ADControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.StringUtil;

/**
 * 广告页：点击启动页广告图后打开，向服务器取广告页地址并在 WebView 中显示。
 */
public class ADActivity extends ADControl {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs first so mWebView exists before initData can reach showWebView.
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ADActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ADActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setContentView(R.layout.ad_layout);
		View topView = findViewById(R.id.ad_top_layout);
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.ad_title));
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.ad_web_view);
		// With a WebViewClient set, followed links load inside this WebView rather than in an
		// external browser.
		mWebView.setWebViewClient(new WebViewClient());
	}

	/**
	 * 服务器未给出地址时显示默认广告页
	 */
	@Override
	protected void showWebView(String url) {
		mWebView.loadUrl(StringUtil.isNotEmpty(url) ? url : URL);
	}
}
