/*
 * Registers a student through the "student_add" service. It sends a name, a university name and
 * code, a region code and a shortened city code, and reads the studentNo from the first object of
 * the reply.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentAddAPI extends BasicRequest {

	private final String	name;
	private final String	univName;
	private final String	univCode;
	private final String	regionCode;
	private final String	cityCode;

	/**
	 * cityCode must be non-null and at least four characters long, or substring(0,4) throws
	 * NullPointerException or StringIndexOutOfBoundsException while the request is being built.
	 * For example, "110105" is stored as "1101".
	 */
	public StudentAddAPI(Context context, String name, String univName, String univCode, String regionCode,
			String cityCode,
			BasicResponse.RequestListener listener) {
		super(context, listener);

		this.name = name;
		this.univName = univName;
		this.univCode = univCode;
		this.regionCode = regionCode;
		// only the first four characters of the city code are sent
		this.cityCode = cityCode.substring(0,4);
	}

	@Override
	public String getServiceName() {
		return "student_add";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("name", name);
		params.put("univName", univName);
		params.put("univCode", univCode);
		params.put("regionCode", regionCode);
		params.put("cityCode", cityCode);

		return params;
	}

	@Override
	public StudentAddAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new StudentAddAPIResponse(jsonArray);
	}

	public class StudentAddAPIResponse extends BasicResponse {
		public final String		studentNo;

		public StudentAddAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			// Reading index 0 without a length check means an empty reply throws JSONException,
			// and so does a missing studentNo key.
			studentNo = jsonArray.getJSONObject(0).getString("studentNo");
		}

	}

}
