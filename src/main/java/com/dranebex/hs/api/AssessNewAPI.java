/*
 * Calls the assess_new service with the query type and query time, and parses each returned object
 * into a TestBean through its JSON constructor. While it fills list, it also picks out the entry
 * with the base ID, so callers can check that entry without searching.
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

public class AssessNewAPI extends BasicRequest {

	private final int	queryType;
	private final String	queryTime;

	/**
	 * 需先完成的基础测评的ID
	 */
	private static final String	FIRST_ASSESS_ID	= "1";

	public AssessNewAPI(Context context, int queryType, String queryTime, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.queryType = queryType;
		this.queryTime = queryTime;
	}

	@Override
	public String getServiceName() {
		return "assess_new";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("queryType", queryType);
		params.put("queryTime", queryTime);

		return params;
	}

	@Override
	public AssessNewAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new AssessNewAPIResponse(jsonArray);
	}

	public class AssessNewAPIResponse extends BasicResponse {

		public final ArrayList<TestBean>	list	= new ArrayList<TestBean>();

		/**
		 * 本页中的基础测评（ID 为 1），本页没有时为空的 TestBean
		 */
		public TestBean	bean	= new TestBean();

		public AssessNewAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				TestBean tb = new TestBean(jsonArray.getJSONObject(i));
				// Calling equals on the constant tolerates a null assessId. If several entries
				// carry ID 1, the last one wins: for IDs 3, 1, 1, bean ends up pointing at index
				// 2.
				if (FIRST_ASSESS_ID.equals(tb.getAssessId())) {
					bean = tb;
				}
				// The matching entry is added to list as well, so it appears in both places.
				list.add(tb);
			}
		}

	}

}
