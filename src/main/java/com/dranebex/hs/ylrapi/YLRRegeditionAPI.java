/*
 * Sends the given user's id, name, sex, birthday, phone and email under the ylr_regedition
 * service, on top of the base request parameters, and keeps the status string from the reply's
 * first object. The request is bound to the application instance, so callers pass only the user
 * and the listener.
 */
package com.dranebex.hs.ylrapi;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.model.PersonUserBean;
import com.renrivex.vpin.base.ui.BaseApplication;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 测评平台注册：把当前用户登记到测评平台，返回登记状态（"0" 新登记，"004" 已登记）。
 */
public class YLRRegeditionAPI extends BasicRequest {

	private final PersonUserBean	userBean;

	public YLRRegeditionAPI(PersonUserBean userBean, BasicResponse.RequestListener listener) {
		super(BaseApplication.getInst(), listener);

		this.userBean = userBean;
	}

	@Override
	public String getServiceName() {
		return "ylr_regedition";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("userId", userBean.getId());
		params.put("name", userBean.getName());
		params.put("sex", userBean.getSex());
		params.put("birthday", userBean.getBirthday());
		params.put("phone", userBean.getPhone());
		params.put("email", userBean.getEmail());

		return params;
	}

	@Override
	public YLRRegeditionAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new YLRRegeditionAPIResponse(jsonArray);
	}

	public class YLRRegeditionAPIResponse extends BasicResponse {

		public final String		status;

		public YLRRegeditionAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			// An empty reply, or a first object without a status key, throws JSONException here.
			status = jsonArray.getJSONObject(0).getString("status");
		}

	}

}
