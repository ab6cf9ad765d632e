/*
 * Asks the course_cert service at the company URL for one user's certificates and turns the reply
 * into BaseCodeModel items that carry only a name. Only the first object's cert field is used: it
 * is split on commas, and each non-empty piece becomes one item, in order.
 */
package com.dranebex.hs.api;

import android.content.Context;
import android.text.TextUtils;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.JsonUtils;
import com.dranebex.model.BaseCodeModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CompanyCourseCertAPI extends BasicRequest {

	private final String	userId;

	public CompanyCourseCertAPI(Context context, String userId, BasicResponse.RequestListener listener) {
		super(context, listener);

		this.userId = userId;
	}

	@Override
	public String getServiceName() {
		return "course_cert";
	}

	@Override
	protected Map<String, Object> getRequestParams() {

		Map<String, Object> params = super.getRequestParams();

		params.put("userId", userId);

		return params;
	}

	@Override
	public String getUrl() {
		return "http://interface.company.example:8080/jobs/CompanyServlet";
	}

	@Override
	public CompanyCourseCertAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CompanyCourseCertAPIResponse(jsonArray);
	}

	public class CompanyCourseCertAPIResponse extends BasicResponse {

		public final ArrayList<BaseCodeModel>	list	= new ArrayList<BaseCodeModel>();

		public CompanyCourseCertAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			// certificates arrive as one comma-separated string
			String certs = JsonUtils.getJsonString(jsonArray.getJSONObject(0), "cert");
			// A missing or null cert gives "", which splits into one empty piece and so yields an
			// empty list. For "A,,B,", split drops the trailing empty piece and the loop skips the
			// middle one, so list gets A and B.
			String[] certArr = certs.split(",");
			for (int i = 0; i < certArr.length; i++) {
				if (TextUtils.isEmpty(certArr[i])) {
					continue;
				}
				BaseCodeModel bcm = new BaseCodeModel();
				bcm.name = certArr[i];
				list.add(bcm);
			}
		}

	}

}
