/*
 * Lets the user top up an account's points. It shows the balance passed in through the "balance"
 * extra and reads a whole number from the input field. A pay click posts a request through
 * RechargeAccountTask, but only when the network is connected and no earlier task is still
 * running. When that request succeeds, or when a child activity returns RESULT_OK, the screen
 * finishes with RESULT_OK and the entered amount under "recharge". The activity adds itself to
 * ConfigUtil.operActivityList on create, and on destroy it removes itself and cancels the task.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CompanyAccountRechargeActivity extends BaseActivity{
	private EditText mRechargeEdit;
	private TextView mBalanceTxt;
	private RechargeAccountTask mRechargeAccountTask;
	
	/**
	 * Balance shown on screen, read once from the "balance" extra; it is 0 when the extra is
	 * absent.
	 */
	private int mBalance;
	/**
	 * Amount parsed from the input on each pay click. It is 0 when the field is empty or not a
	 * valid int, and it is the value returned to the caller under "recharge".
	 */
	private int mRecharge;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to a shared activity list here and removed in onDestroy; the two calls must stay
		// paired, or the list keeps a reference to a destroyed screen.
		ConfigUtil.operActivityList.add(this);
		
		Intent intent = getIntent();
		// With no intent the screen finishes without building its views; the else branch is what
		// keeps initView and initData from running in that case.
		if (intent == null){
			CompanyAccountRechargeActivity.this.finish();
		}else{
			this.mBalance = intent.getIntExtra("balance", 0);
			
			// initView must run before initData, because initData writes into mBalanceTxt, which
			// only exists once initView has bound it.
			initView();
			initData();
		}
	}

	@Override 
  	protected void onPause() { 
  		super.onPause(); 
  		// Page tracking is keyed by the simple class name; onPageEnd here pairs with onPageStart
  		// in onResume.
  		MobclickAgent.onPageEnd(CompanyAccountRechargeActivity.class.getSimpleName());
  		MobclickAgent.onPause(this);
  	}

	@Override
  	protected void onResume() { 
  		super.onResume();
  		MobclickAgent.onPageStart(CompanyAccountRechargeActivity.class.getSimpleName()); 
  		MobclickAgent.onResume(this);
  	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any child returning RESULT_OK, whatever the request code, makes this screen report the
		// current mRecharge and close, just as payResult does.
		if (RESULT_OK == resultCode){
			Intent intent = new Intent();
			intent.putExtra("recharge", this.mRecharge);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		ConfigUtil.operActivityList.remove(this);
		// The running task is cancelled before super.onDestroy, so its callbacks do not try to
		// close dialogs or finish a screen that is already being torn down.
		cancelTask();
		super.onDestroy();
	}
	
    /**************************************************************************************************
	 *        Description: 界面初始化
	 *        Parameters:
	 **************************************************************************************************/
	private void initView(){
		setContentView(R.layout.company_account_recharge_layout);
		initTopView();
		
		mRechargeEdit = (EditText) findViewById(R.id.company_account_recharge_num);
		mBalanceTxt = (TextView) findViewById(R.id.company_account_recharge_balance);
		Button payBtn = (Button) findViewById(R.id.company_account_pay_btn);
		payBtn.setOnClickListener(mBtnOnClickListener);
	}
	
	/**************************************************************************************************
	 *        Description: 初始化顶部
	 *        Parameters:
	 **************************************************************************************************/
	private void initTopView(){
		View topView = findViewById(R.id.company_account_recharge_top);
		
		TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
		titleView.setText(getResources().getString(R.string.company_account_recharge_label)); 
		
		ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
		backView.setOnClickListener(mBtnOnClickListener);
	}
	
	/**************************************************************************************************
	 *        Description: 初始化数据
	 *        Parameters:
	 **************************************************************************************************/
	private void initData(){
		// Balance text is the number followed by the point label, e.g. a balance of 150 shows
		// "150" plus the R.string.point text.
		mBalanceTxt.setText(new StringBuilder().append(mBalance).append(this.getResources().getString(R.string.point)).toString());
	}
	
	/**************************************************************************************************
	 *        Description: 付款通知
	 *        Parameters:
	 **************************************************************************************************/
	private void payResult(){
		// Shared exit after a successful recharge: the caller receives RESULT_OK and the last
		// parsed amount, then this screen closes.
		Intent intent = new Intent();
		intent.putExtra("recharge", this.mRecharge);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	
    /**************************************************************************************************
	 *        Description: 充值积分
	 *        Parameters:
	 **************************************************************************************************/
	private void rechargeAccount(){
		// When offline, only a toast is shown and no task is created.
		if (!NetWorkUtil.isNetWorkConnected(mContext)){
			showToast(R.string.error_net_disconnect, mContext);
		}else{
			// A new task is started only when CommonUtil.isRuning reports the previous one as not
			// running, so repeated taps during a request start no second one.
			if (!CommonUtil.isRuning(mRechargeAccountTask)){
				mRechargeAccountTask = new RechargeAccountTask();
				mRechargeAccountTask.execute();
			}
		}
	}
	
	private void cancelTask(){
		// Cancels with interruption, and only when a task exists and has not already been
		// cancelled.
		if (mRechargeAccountTask != null && !mRechargeAccountTask.isCancelled()){
			mRechargeAccountTask.cancel(true);
		}
	}
	
	//******************************************************************************************************************************************************
	/**************************************************************************************************
	 *        Description: 监听点击
	 *        Parameters:
	 **************************************************************************************************/
	private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.top_back_imageview:
						CompanyAccountRechargeActivity.this.finish();
						break;	
				case R.id.company_account_pay_btn:
						String recharge = mRechargeEdit.getText().toString();
						// Reset before parsing so an amount from an earlier click never carries
						// over. For example, "" stays 0, and "abc" or "99999999999" (beyond int
						// range) throws and is set to 0; rechargeAccount runs either way.
						mRecharge = 0;
						try{
							if (StringUtil.isNotEmpty(recharge)){
								mRecharge = Integer.parseInt(recharge);
							}
						}catch(Exception e){
							mRecharge = 0;
						}
						rechargeAccount();
						break;
			}
		}
	};
	//******************************************************************************************************************************************************
	/**************************************************************************************************
	 *        Class: RechargeAccountTask
	 *
	 *        Description: 充值积分
	 **************************************************************************************************/
	private class RechargeAccountTask extends JsonPostAsyncTask {
		public RechargeAccountTask() {
			// The task is built with the activity's context and the current login key.
			super(CompanyAccountRechargeActivity.this.mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected void onPreExecute() {
			// A loading dialog stays up from here until requestFailed or handleResponse closes it.
			showLoadingDialog(R.string.saving, mContext, this);
		}

		@Override
		protected void requestFailed(String error, int code) {
			// On failure the dialog closes and the server or network error text is shown; the
			// screen stays open so the user can retry.
			closeLoadingDialog();
			showToast(error, mContext);
		}

		@Override
		protected void handleResponse(JSONArray jsonArray) {
			// On success the response array is not read; the screen closes through payResult.
			closeLoadingDialog();
			payResult();
		}
		
		@Override
		protected Head pinHead(){
			// The header carries the login id, the login type converted to a string, the service
			// value, and a sign computed by EncryptUtil from that same service value.
			String account = ConfigUtil.getLoginId();
			String role = new StringBuilder().append(ConfigUtil.getLoginType()).toString();
			String service = "";
			String sign = EncryptUtil.getSign(service);
			
			Head head = new Head();
			head.setService(service);
			head.setAccount(account);
			head.setRole(role);
			head.setSign(sign);
			
			return head;
		}

		@Override
		protected Object pinBody() {
			// The body is a list holding one map with no entries.
			List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
			Map<String, Object> childMap = new HashMap<String, Object>();
			body.add(childMap);
			
			return body;
		}

	}
}
