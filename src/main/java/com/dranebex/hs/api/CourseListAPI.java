/*
 * Queries the "course_list" service with a course type, a query type and a query time, and builds
 * one CourseBean per returned JSON object, in array order. COURSE_ING and COURSE_END are the
 * course type values this class defines, and QUERY_NEW and QUERY_MORE are its query type values. A
 * null or empty reply leaves the list empty.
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

public class CourseListAPI extends BasicRequest {

	private final int	courseType;
	private final int	queryType;
	private final String	queryTime;

	public static final int	COURSE_ING	= 1;
	public static final int	COURSE_END	= 2;

	public static final int	QUERY_NEW		= 1;
	public static final int	QUERY_MORE	= 2;

	public CourseListAPI(Context context, int courseType, int queryType, String queryTime, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.courseType = courseType;
		this.queryType = queryType;
		this.queryTime = queryTime;
	}

	@Override
	public String getServiceName() {
		return "course_list";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		// The two ints go into the map as boxed Integer values, not as strings. queryTime is put
		// exactly as given.
		params.put("courseType", courseType);
		params.put("queryType", queryType);
		params.put("queryTime", queryTime);

		return params;
	}

	@Override
	public CourseListAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CourseListAPIResponse(jsonArray);
	}

	public class CourseListAPIResponse extends BasicResponse {

		public final ArrayList<CourseBean>	list	= new ArrayList<CourseBean>();

		public CourseListAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				// The bean is built empty and then filled through setCourse, whereas CourseNewAPI
				// passes the JSON object straight to the CourseBean constructor.
				CourseBean cb = new CourseBean();
				cb.setCourse(jsonArray.getJSONObject(i));
				list.add(cb);
			}
		}

	}

}
