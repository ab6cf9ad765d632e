/*
 * Looks up universities by name through the "base_university_query" service and maps each returned
 * object into a BaseCodeModel. getUrl logs the endpoint before returning it. The response
 * constructor walks the whole JSON array in order.
 */
package com.dranebex.hs.api;

import android.content.Context;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.LogUtil;
import com.dranebex.model.BaseCodeModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyUniversityQueryAPI extends BasicRequest {

	private final String	univName;

	public CompanyUniversityQueryAPI(Context context, String univName, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.univName = univName;
	}

	@Override
	public String getServiceName() {
		return "base_university_query";
	}

	@Override
	public String getUrl() {
		LogUtil.i("http://interface.company.example:8080/jobs/CompanyServlet");
		return "http://interface.company.example:8080/jobs/CompanyServlet";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("univName", univName);

		return params;
	}

	@Override
	public CompanyUniversityQueryAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CompanyUniversityQueryAPIResponse(jsonArray);
	}

	public class CompanyUniversityQueryAPIResponse extends BasicResponse {

		public final ArrayList<BaseCodeModel>	list	= new ArrayList<BaseCodeModel>();

		public CompanyUniversityQueryAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				BaseCodeModel bcm = new BaseCodeModel();
				JSONObject jo = jsonArray.getJSONObject(i);
				// univCode fills both id and code, so the two fields hold the same value here.
				// getString throws JSONException if univCode, univName or is211 is missing, which
				// stops the whole parse rather than skipping that element.
				bcm.id = jo.getString("univCode");
				bcm.code = jo.getString("univCode");
				bcm.name = jo.getString("univName");
				// The is211 value is kept as a string in the type field.
				bcm.type = jo.getString("is211");
				list.add(bcm);
			}
		}

	}

}
