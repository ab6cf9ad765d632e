/*
 * Shows the service terms. initView sets the layout and sets up the shared top bar with the clause
 * title and a back button that closes the screen. It then loads a bundled HTML asset into the
 * WebView. The class also holds two background tasks that read raw text resources, one started by
 * loadData and the other by loadAgreeData, and each shows a loading dialog while it reads.
 */
package com.renrivex.vpin.login.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.activity.BaseActivity;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ReadClauseActivity extends BaseActivity {

	private LoadDataTask mLoadDataTask;
	private LoadAgreeDataTask mLoadAgreeDataTask;

	private WebView mWebView;
	private TextView mClauseTxt;
	private TextView mAgreeTitle;
	private TextView mAgreeTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(ReadClauseActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(ReadClauseActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setContentView(R.layout.read_clause_layout);
		initTopView();

		mWebView = (WebView) findViewById(R.id.read_clause_web_layout);
		mWebView.loadUrl("file:///android_asset/liencese.html");
	}

	/**
	 * 初始化点击事件
	 */
	private View.OnClickListener mTopOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void initTopView() {
		// The header is looked up by this id inside read_clause_layout; its title, back and sure
		// views are then found within it.
		ViewGroup top = (ViewGroup) findViewById(R.id.forget_email_enter_top);

		TextView titleTxt = (TextView) top.findViewById(R.id.top_title_text);
		titleTxt.setText(getResources().getString(
				R.string.register_vpin_clause));

		ImageView backBtn = (ImageView) top
				.findViewById(R.id.top_back_imageview);
		backBtn.setOnClickListener(mTopOnClickListener);

		ImageView sureBtn = (ImageView) top
				.findViewById(R.id.top_sure_imageview);
		// The header's confirm icon is hidden, so back is the only action in the bar.
		sureBtn.setVisibility(View.GONE);
	}

	/**
	 * 加载协议文件
	 */
	private void loadData() {
		// A new task is created only when CommonUtil.isRuning reports the previous one is not
		// running, so repeated calls do not start parallel reads.
		if (!CommonUtil.isRuning(mLoadDataTask)) {
			mLoadDataTask = new LoadDataTask();
			mLoadDataTask.execute();
		}
	}

	private class LoadDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			// The loading dialog is given this task, and onPostExecute closes it before checking
			// the result.
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected String doInBackground(Void... params) {
			return getStringFromTxt(R.raw.agreement);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// An empty result, which getStringFromTxt returns after any read error, shows a
			// load-fail toast. Otherwise the text is shown and the second file is loaded, so the
			// two reads run one after the other.
			if (StringUtil.isEmpty(result))
				showToast(R.string.load_fail, mContext);
			else {
				mClauseTxt.setText(result);
				loadAgreeData();
			}
		}
	}

	/**
	 * 读取条款文件
	 * @param resId 文件的id
	 * @return 文件内容，读取失败时为空字符串
	 */
	private String getStringFromTxt(int resId) {
		InputStream in = null;
		InputStreamReader isReader = null;

		try {
			in = getResources().openRawResource(resId);
			// The raw file is decoded as GBK.
			isReader = new InputStreamReader(in, "gbk");
			BufferedReader buffer = new BufferedReader(isReader);

			StringBuffer sBuffer = new StringBuffer();
			String str = "";
			while ((str = buffer.readLine()) != null) {
				// readLine strips line endings, so a newline is appended after each line,
				// including the last.
				sBuffer.append(str).append("\n");
			}

			return sBuffer.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally whether reading succeeded or threw; an error
			// while closing is only logged.
			try {
				if (in != null)
					in.close();
				if (isReader != null)
					isReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached only after an exception, so callers treat an empty string as failure.
		return "";
	}

	/**
	 * 加载条款文件
	 */
	private void loadAgreeData() {
		if (!CommonUtil.isRuning(mLoadAgreeDataTask)) {
			mLoadAgreeDataTask = new LoadAgreeDataTask();
			mLoadAgreeDataTask.execute();
		}
	}

	private class LoadAgreeDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog(R.string.loading, mContext, this);
		}

		@Override
		protected String doInBackground(Void... params) {
			return getStringFromTxt(R.raw.clause);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (StringUtil.isEmpty(result))
				showToast(R.string.load_fail, mContext);
			else {
				mAgreeTitle.setText(getString(R.string.vpin_agree_title));
				mAgreeTxt.setText(result);
			}
		}
	}
}
