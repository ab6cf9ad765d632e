/*
 * Requests the "course_period" service with only a courseId and returns the reply as a list of
 * CourseItem objects. It uses the same service name and the same parsing as
 * CompanyCoursePeriodAPI. It sends no userId, and it keeps the base class URL because getUrl is
 * not overridden.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.model.CourseItem;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CoursePeriodAPI extends BasicRequest {

	private final String	courseId;

	public CoursePeriodAPI(Context context, String courseId, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.courseId = courseId;
	}

	@Override
	public String getServiceName() {
		return "course_period";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("courseId", courseId);

		return params;
	}

	@Override
	public CoursePeriodAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CoursePeriodAPIResponse(jsonArray);
	}

	public class CoursePeriodAPIResponse extends BasicResponse {

		public final ArrayList<CourseItem>	list	= new ArrayList<CourseItem>();

		public CoursePeriodAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element must be a JSON object; otherwise getJSONObject throws JSONException
				// and the whole response fails.
				CourseItem cb = new CourseItem(jsonArray.getJSONObject(i));
				list.add(cb);
			}
		}

	}

}
