/*
 * Calls the assess_list service. It adds the assess type, query type and query time to the base
 * parameters and turns the reply array into TestBean objects. CompanyAssessListAPI in this
 * document uses the same service name, but it sends a user id instead of the assess type and goes
 * to its own URL.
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

public class AssessListAPI extends BasicRequest {

	private final int	assessType;
	private final int	queryType;
	private final String	queryTime;

	public AssessListAPI(Context context, int assessType, int queryType, String queryTime, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.assessType = assessType;
		this.queryType = queryType;
		this.queryTime = queryTime;
	}

	@Override
	public String getServiceName() {
		return "assess_list";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		// Starts from the parent's map so its common fields stay in the request, and adds the
		// three entries on top.
		Map<String, Object> params = super.getRequestParams();

		params.put("assessType", assessType);
		params.put("queryType", queryType);
		params.put("queryTime", queryTime);

		return params;
	}

	@Override
	public AssessListAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new AssessListAPIResponse(jsonArray);
	}

	public class AssessListAPIResponse extends BasicResponse {

		public final ArrayList<TestBean>	list	= new ArrayList<TestBean>();

		public AssessListAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			// A null or empty array leaves list empty rather than null.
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
