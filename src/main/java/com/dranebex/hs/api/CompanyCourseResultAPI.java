/*
 * Requests the "course_result" service for one user and course and returns a single CourseBean
 * filled from the first element of the reply. The parameters are the base map plus courseId and
 * userId. Only that first element is read, so any further elements are ignored.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.model.CourseBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CompanyCourseResultAPI extends BasicRequest {

	private final String	courseId;
	private final String	userId;

	public CompanyCourseResultAPI(Context context, String userId, String courseId, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.courseId = courseId;
		this.userId = userId;
	}

	@Override
	public String getServiceName() {
		return "course_result";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("courseId", courseId);
		params.put("userId", userId);

		return params;
	}

	@Override
	public String getUrl() {
		return "http://interface.company.example:8080/jobs/CompanyServlet";
	}

	@Override
	public CompanyCourseResultAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CompanyCourseResultAPIResponse(jsonArray);
	}

	public class CompanyCourseResultAPIResponse extends BasicResponse {

		/**
		 * Never null: when the reply is null or empty the bean is returned as constructed, without
		 * setResult being called.
		 */
		public final CourseBean	course	= new CourseBean();

		public CompanyCourseResultAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			course.setResult(jsonArray.getJSONObject(0));
		}

	}
}
