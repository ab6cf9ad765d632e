/*
 * Sends one assessId to the assess_order service and reads the reply's first object into a
 * TestBean through setOrder.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.model.TestBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AssessOrderAPI extends BasicRequest {

	private final String	assessId;

	public AssessOrderAPI(Context context, String assessId, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.assessId = assessId;
	}

	@Override
	public String getServiceName() {
		return "assess_order";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("assessId", assessId);

		return params;
	}

	@Override
	public AssessOrderAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new AssessOrderAPIResponse(jsonArray);
	}

	public class AssessOrderAPIResponse extends BasicResponse {

		/**
		 * Final and created up front, so callers never see null; with an empty reply it keeps the
		 * values of a new TestBean.
		 */
		public final TestBean	test	= new TestBean();

		public AssessOrderAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			// Only index 0 is read, and any further elements are ignored.
			test.setOrder(jsonArray.getJSONObject(0));
		}

	}

}
