/*
 * Requests the course_list service at the company URL for a given user, query type and query time,
 * and parses every element of the reply into a CourseBean through setCourse. It follows the same
 * request-and-parse pattern as CompanyAssessListAPI and differs only in service name and bean
 * type.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.model.CourseBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CompanyCourseListAPI extends BasicRequest {

	private final String	userId;
	private final int	queryType;
	private final String	queryTime;

	public CompanyCourseListAPI(Context context, String userId, int queryType, String queryTime, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.userId = userId;
		this.queryType = queryType;
		this.queryTime = queryTime;
	}

	@Override
	public String getServiceName() {
		return "course_list";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		// The base map is extended, not replaced, so the shared request fields are sent too.
		Map<String, Object> params = super.getRequestParams();

		params.put("userId", userId);
		params.put("queryType", queryType);
		params.put("queryTime", queryTime);

		return params;
	}

	@Override
	public String getUrl() {
		return "http://interface.company.example:8080/jobs/CompanyServlet";
	}

	@Override
	public CompanyCourseListAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CompanyCourseListAPIResponse(jsonArray);
	}

	public class CompanyCourseListAPIResponse extends BasicResponse {

		public final ArrayList<CourseBean>	list	= new ArrayList<CourseBean>();

		public CompanyCourseListAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			// A null or empty reply leaves list empty, never null.
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				CourseBean cb = new CourseBean();
				cb.setCourse(jsonArray.getJSONObject(i));
				list.add(cb);
			}
		}

	}

}
