/*
 * Sends orderId, sellerAcc and payType to the "pay_finish" service. The response class adds no
 * fields, so all the caller gets from the reply is what BasicResponse provides.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PayFinishAPI extends BasicRequest {

	private final String	orderId;
	private final String	sellerAcc;
	private final int	payType;

	public PayFinishAPI(Context context, String orderId, String sellerAcc, int payType, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.orderId = orderId;
		this.sellerAcc = sellerAcc;
		this.payType = payType;
	}

	@Override
	public String getServiceName() {
		return "pay_finish";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("orderId", orderId);
		params.put("sellerAcc", sellerAcc);
		// payType is sent as a boxed Integer, not as text.
		params.put("payType", payType);

		return params;
	}

	@Override
	public PayFinishAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new PayFinishAPIResponse(jsonArray);
	}

	public class PayFinishAPIResponse extends BasicResponse {

		public PayFinishAPIResponse(JSONArray jsonArray) throws JSONException {
			// No null or length check is needed here because nothing is read from the array.
			super(jsonArray);

		}

	}

}
