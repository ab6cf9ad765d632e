/*
 * Calls the "course_cert" service with only the base parameters. It splits the single cert string
 * in the first reply object into BaseCodeModel entries that carry just a name.
 */
package com.dranebex.hs.api;

import android.content.Context;
import android.text.TextUtils;

import com.dranebex.hs.BasicRequest;
import com.dranebex.hs.BasicResponse;
import com.dranebex.hs.JsonUtils;
import com.dranebex.model.BaseCodeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseCertAPI extends BasicRequest {

	public CourseCertAPI(Context context, BasicResponse.RequestListener listener) {
		super(context, listener);
	}

	@Override
	public String getServiceName() {
		return "course_cert";
	}

	@Override
	public CourseCertAPIResponse parseResponse(JSONArray jsonArray) throws JSONException {
		return new CourseCertAPIResponse(jsonArray);
	}

	public class CourseCertAPIResponse extends BasicResponse {

		public final ArrayList<BaseCodeModel>	list	= new ArrayList<BaseCodeModel>();

		public CourseCertAPIResponse(JSONArray jsonArray) throws JSONException {
			super(jsonArray);

			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			// certificates arrive as one comma-separated string
			String certs = JsonUtils.getJsonString(jsonArray.getJSONObject(0), "cert");
			// String.split drops trailing empty pieces, so an input made only of commas, such as
			// ",,", gives length 0 and the check below returns early.
			String[] certArr = certs.split(",");
			if (certArr.length <= 0) {
				return;
			}
			for (int i = 0; i < certArr.length; i++) {
				// Leading or doubled commas still leave empty pieces: for "a,,b" the pieces are
				// "a", "" and "b", and only "a" and "b" are added.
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
