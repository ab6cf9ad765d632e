/*
 * Fetches a user's list under the assess_list service from this class's own URL, sending user id,
 * query type and query time. Each element of the reply becomes a TestBean filled by setTest, in
 * reply order.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.model.TestBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CompanyAssessListAPI extends BasicRequest {

	private final String	userId;
	private final int	queryType;
	private final String	queryTime;

	public CompanyAssessListAPI(Context context, String userId, int queryType, String queryTime, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.userId = userId;
		this.queryType = queryType;
		this.queryTime = queryTime;
	}

	@Override
	public String getServiceName() {
		return "assess_list";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		// Parameters are layered on the parent's map; the same userId key is also sent by the
		// other Company requests in this document.
		Map<String, Object> params = super.getRequestParams();

		params.put("userId", userId);
		params.put("queryType", queryType);
		params.put("queryTime", queryTime);

		return params;
	}

	@Override
	public String getUrl() {
		// Overrides the inherited address, so this request goes here instead of to the default
		// URL.
		return "http://interface.company.example:8080/jobs/CompanyServlet";
	}

	@Override
	public CompanyAssessListAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CompanyAssessListAPIResponse(jsonArray);
	}

	public class CompanyAssessListAPIResponse extends BasicResponse {

		public final ArrayList<TestBean>	list	= new ArrayList<TestBean>();

		public CompanyAssessListAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			// Null or empty input returns early and leaves list empty.
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				TestBean tb = new TestBean();
				tb.setTest(jsonArray.getJSONObject(i));
				list.add(tb);
			}
		}

	}

}
