/*
 * Sends orderId, payType and ip to the "pay_order" service and reads payee and payId from the
 * first object of the reply.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PayOrderAPI extends BasicRequest {

	private final String	orderId;
	private final String	ip;
	private final int	payType;

	/**
	 * The parameter order is orderId, payType, ip. Because orderId and ip are both Strings,
	 * passing them in swapped order still compiles but sends each value under the other key.
	 */
	public PayOrderAPI(Context context, String orderId, int payType, String ip, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.orderId = orderId;
		this.payType = payType;
		this.ip = ip;
	}

	@Override
	public String getServiceName() {
		return "pay_order";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("orderId", orderId);
		params.put("payType", payType);
		params.put("ip", ip);

		return params;
	}

	@Override
	public PayOrderAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new PayOrderAPIResponse(jsonArray);
	}

	public class PayOrderAPIResponse extends BasicResponse {

		public final String		payee;
		public final String		payId;

		public PayOrderAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			// Index 0 is read without a check: an empty array makes getJSONObject(0) throw
			// JSONException, and a missing key makes getString throw. Both final fields are
			// therefore set only from a reply whose first object has both keys.
			payee = jsonArray.getJSONObject(0).getString("payee");
			payId = jsonArray.getJSONObject(0).getString("payId");
		}

	}

}
