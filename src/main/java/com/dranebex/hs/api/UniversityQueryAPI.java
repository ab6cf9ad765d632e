/*
 * Looks up universities by name through the "base_university_query" service and builds one
 * UniversityBean per reply element. It shares the service name and the request parameter with
 * CompanyUniversityQueryAPI. However, it keeps the base URL and leaves the field mapping to the
 * UniversityBean constructor instead of filling BaseCodeModel fields itself.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.model.UniversityBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class UniversityQueryAPI extends BasicRequest {

	private final String	univName;

	public UniversityQueryAPI(Context context, String univName, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.univName = univName;
	}

	@Override
	public String getServiceName() {
		return "base_university_query";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("univName", univName);

		return params;
	}

	@Override
	public UniversityQueryAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new UniversityQueryAPIResponse(jsonArray);
	}

	public class UniversityQueryAPIResponse extends BasicResponse {

		/**
		 * Stays empty for a null or empty reply; otherwise its order matches the JSON array.
		 */
		public final ArrayList<UniversityBean>	list	= new ArrayList<UniversityBean>();

		public UniversityQueryAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				UniversityBean ub = new UniversityBean(jsonArray.getJSONObject(i));
				list.add(ub);
			}
		}

	}

}
