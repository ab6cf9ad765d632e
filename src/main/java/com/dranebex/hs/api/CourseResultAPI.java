/*
 * Requests the "course_result" service with only a courseId and copies the first reply element
 * into a CourseBean through setResult. Unlike CompanyCourseResultAPI, it sends no userId and does
 * not override getUrl.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.model.CourseBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseResultAPI extends BasicRequest {

	private final String	courseId;

	public CourseResultAPI(Context context, String courseId, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.courseId = courseId;
	}

	@Override
	public String getServiceName() {
		return "course_result";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("courseId", courseId);

		return params;
	}

	@Override
	public CourseResultAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CourseResultAPIResponse(jsonArray);
	}

	public class CourseResultAPIResponse extends BasicResponse {

		/**
		 * Never null, since it is set at construction; it is left untouched when the reply is null
		 * or has no elements.
		 */
		public final CourseBean	course	= new CourseBean();

		public CourseResultAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			course.setResult(jsonArray.getJSONObject(0));
		}

	}

}
