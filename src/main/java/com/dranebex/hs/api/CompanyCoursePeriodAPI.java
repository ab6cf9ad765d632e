/*
 * Requests the "course_period" service for one user and course and turns the reply into a list of
 * CourseItem objects. The constructor stores both ids, and getRequestParams adds them to the base
 * parameter map. getUrl overrides the endpoint, and parseResponse hands the returned JSON array to
 * the inner response class, which holds a reference to the request that created it.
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

public class CompanyCoursePeriodAPI extends BasicRequest {

	private final String	courseId;
	private final String	userId;

	public CompanyCoursePeriodAPI(Context context, String userId, String courseId, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.courseId = courseId;
		this.userId = userId;
	}

	@Override
	public String getServiceName() {
		return "course_period";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		// Map.put replaces any value the base map already holds under these keys, so these ids win
		// over inherited entries.
		params.put("courseId", courseId);
		params.put("userId", userId);

		return params;
	}

	@Override
	public String getUrl() {
		return "http://interface.company.example:8080/jobs/CompanyServlet";
	}

	@Override
	public CompanyCoursePeriodAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CompanyCoursePeriodAPIResponse(jsonArray);
	}

	public class CompanyCoursePeriodAPIResponse extends BasicResponse {

		/**
		 * The reference is final but the list is not: it starts empty and stays empty when the
		 * reply is null or has no elements.
		 */
		public final ArrayList<CourseItem>	list	= new ArrayList<CourseItem>();

		public CompanyCoursePeriodAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				CourseItem cb = new CourseItem(jsonArray.getJSONObject(i));
				list.add(cb);
			}
		}

	}

}
