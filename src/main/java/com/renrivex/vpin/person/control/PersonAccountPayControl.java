/*
 * A base activity that holds a single payment request task. payTask shows a toast when offline,
 * and it starts a new PayTask only when none is running. onDestroy cancels the task before calling
 * the superclass, so no request outlives the activity.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.NetWorkUtil;

import org.json.JSONArray;

public class PersonAccountPayControl extends BaseActivity{

	private PayTask mPayTask;
	//请求支付数据
	protected void payTask(){
		if (!NetWorkUtil.isNetWorkConnected(mContext)) {
			showToast(R.string.error_net_disconnect, mContext);
		} else {
			if (!CommonUtil.isRuning(mPayTask)) {
				mPayTask = new PayTask();
				mPayTask.execute();
			}
		}
	}
	
	// 支付
	private class PayTask extends JsonPostAsyncTask{

		public PayTask() {
			super(mContext, ConfigUtil.getLoginKey());
		}

		@Override
		protected  Head pinHead() {
			// Supplies no head and no body, and both response handlers are empty, so this task
			// sends no service name or sign.
			return null;
		}

		@Override
		protected Object pinBody() {
			return null;
		}

		@Override
		protected void requestFailed(String message, int id) {
			
		}
		
		@Override
		protected void handleResponse(JSONArray jsonArray) {
			
		}
		
		
	}
	
	private void cancelTask(){
		//支付
		if(null != mPayTask && !mPayTask.isCancelled()){
			mPayTask.cancel(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
}
