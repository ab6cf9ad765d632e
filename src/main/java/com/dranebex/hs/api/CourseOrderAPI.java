/*
 * Sends a courseId to the "course_order" service and stores the first element of the reply as
 * order data on a CourseBean through setOrder.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.model.CourseBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseOrderAPI extends BasicRequest {

	private final String	courseId;

	public CourseOrderAPI(Context context, String courseId, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.courseId = courseId;
	}

	@Override
	public String getServiceName() {
		return "course_order";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("courseId", courseId);

		return params;
	}

	@Override
	public CourseOrderAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CourseOrderAPIResponse(jsonArray);
	}

	public class CourseOrderAPIResponse extends BasicResponse {

		/**
		 * The bean is created before parsing, so callers get a non-null bean even when the reply
		 * is null or empty and setOrder never ran.
		 */
		public final CourseBean	course	= new CourseBean();

		public CourseOrderAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			// Only index 0 is read, and any further elements are ignored.
			course.setOrder(jsonArray.getJSONObject(0));
		}

	}

}
