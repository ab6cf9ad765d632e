/*
 * Calls the "student_query" service with only the base parameters. It copies name, univName,
 * regionCode, univCode and studentNo from the first object of the reply into final fields.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentQueryAPI extends BasicRequest {

	public StudentQueryAPI(Context context, BasicResponse.RequestListener listener) {
		super(context, listener);

	}

	@Override
	public String getServiceName() {
		return "student_query";
	}

	@Override
	public StudentQueryAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new StudentQueryAPIResponse(jsonArray);
	}

	public class StudentQueryAPIResponse extends BasicResponse {
		public final String		name;
		public final String		univName;
		public final String		regionCode;
		public final String		univCode;
		public final String		studentNo;

		public StudentQueryAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			// All five keys are required. getString throws JSONException at the first missing one,
			// and an empty array fails at getJSONObject(0), so a partly filled response is never
			// returned.
			name = jsonArray.getJSONObject(0).getString("name");
			univName = jsonArray.getJSONObject(0).getString("univName");
			regionCode = jsonArray.getJSONObject(0).getString("regionCode");
			univCode = jsonArray.getJSONObject(0).getString("univCode");
			studentNo = jsonArray.getJSONObject(0).getString("studentNo");
		}

	}

}
