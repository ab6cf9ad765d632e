/*
 * Base Volley request that posts an envelope of a signed head plus a body array to one servlet,
 * encrypting the array contents with the account key. It turns the reply into a BasicResponse for
 * the listener. Subclasses supply the service name, request parameters and body parsing. getBody
 * builds and encrypts the outgoing text, parseNetworkResponse decodes the raw bytes, and
 * deliverResponse decrypts, checks the head code and dispatches the result.
 */
package com.dranebex.hs;

import android.content.Context;
import android.text.TextUtils;

import com.renrivex.sdk.volley.NetworkResponse;
import com.renrivex.sdk.volley.Request;
import com.renrivex.sdk.volley.Response;
import com.renrivex.sdk.volley.VolleyError;
import com.renrivex.sdk.volley.toolbox.HttpHeaderParser;
import com.dranebex.model.GsonRequest;
import com.dranebex.model.Head;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.GSONUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicRequest extends Request<String> {
	private static final String TAG_HEAD = "head";
	private static final String TAG_BODY = "body";
	private static final String RESULT_CODE = "code";
	public BasicResponse.RequestListener mRequestListener;
	public Context mContext;

	/**
	 * Volley errors reach the listener as FAIL responses carrying the error message, or a fixed
	 * network-error message when the error has none.
	 */
	public BasicRequest(Context context, final BasicResponse.RequestListener requestListener) {
		super(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (volleyError.getMessage() == null) {
					requestListener.onComplete(new BasicResponse("网络错误，请稍后重试"));
				} else {
					requestListener.onComplete(new BasicResponse(volleyError.getMessage()));
				}
			}
		});
		mContext = context;
		mRequestListener = requestListener;
	}

	@Override
	protected void deliverResponse(String response) {
		if (response == null) {
			mRequestListener.onComplete(new BasicResponse("网络无数据返回"));
		} else {
			try {
				// decryptBody returns null only when decryption throws IOException. In that case
				// the raw text is parsed instead, and a head code of 200 is then reported as a
				// decryption failure. Otherwise a 200 code sends the body array to parseResponse,
				// while any other code, such as 412, goes to BasicResponse(code, context). A
				// missing head code reads as 0 and takes the error path.
				String decrypted = decryptBody(response, getKey());
				LogUtil.i("解密前：" + response);

				JSONObject json = new JSONObject(decrypted == null ? response : decrypted);
				JSONObject head = json.getJSONObject(TAG_HEAD);
				int code = JsonUtils.getInt(head, RESULT_CODE, 0);
				if (code == 200 && decrypted == null) {
					mRequestListener.onComplete(new BasicResponse("数据解密失败"));
				} else if (code == 200) {
					JSONArray body = json.getJSONArray(TAG_BODY);
					BasicResponse basicResponse = parseResponse(body);
					mRequestListener.onComplete(basicResponse);
				} else {
					mRequestListener.onComplete(new BasicResponse(code, mContext));
				}

			} catch (JSONException e) {
				mRequestListener.onComplete(new BasicResponse("网络数据格式不正确"));
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes with the charset named in the response headers, falling back to the platform
			// default.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * The sign is computed from the same account, role and service values placed in the head, plus
	 * the key, so they must agree.
	 */
	protected Head getHeader() {
		Head head = new Head();
		head.setService(getServiceName());
		head.setAccount(getAccount());
		head.setRole(ConfigUtil.getLoginType() + "");
		head.setSign(EncryptUtil.getSign(getAccount(), ConfigUtil.getLoginType() + "", getServiceName(), getKey()));
		return head;
	}

	/**
	 * The default empty map still sends one empty object in the body array. Subclasses override
	 * this to add fields.
	 */
	protected Map<String, Object> getRequestParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		return map;
	}

	public abstract String getServiceName();

	public abstract BasicResponse parseResponse(JSONArray body) throws JSONException;

	@Override
	public byte[] getBody() {
		// The body is always a one-element list holding the parameter map.
		List<Map<String, Object>> nullList = new ArrayList<Map<String, Object>>();
		nullList.add(getRequestParams());

		GsonRequest gsonRequest = new GsonRequest();
		gsonRequest.setHead(getHeader());
		gsonRequest.setBody(nullList);

		GSONUtil<GsonRequest, Map<String, Object>> mGsonUtil = new GSONUtil<GsonRequest, Map<String, Object>>();
		String request = encryptBody(mGsonUtil.toJson(gsonRequest), getKey());
		return request.getBytes();
	}

	@Override
	public String getUrl() {
		return "http://interface.example:8080/service/PersonServlet";
	}

	public String getAccount() {
		return ConfigUtil.getLoginId();
	}

	/**
	 * Uses the stored login key, or a fixed fallback key when none is stored. Signing, encryption
	 * and decryption all take their key from here.
	 */
	public String getKey() {
		return TextUtils.isEmpty(ConfigUtil.getLoginKey()) ? "YOUR_KEY" : ConfigUtil.getLoginKey();
	}

	public boolean isNeedLogin() {
		return false;
	}

	@Override
	public int getMethod() {
		return Method.POST;
	}

	/**
	 * Only the text between the first '[' and the last ']' is encrypted, so the wrapping JSON
	 * stays readable. For A[B]C, prefix is A[, info is B and last is ]C. Text with no ']' makes
	 * substring throw.
	 */
	private String encryptBody(String request, String key) {
		String prefix = request.substring(0, request.indexOf("[") + 1);
		String info = request.substring(request.indexOf("[") + 1, request.lastIndexOf("]"));
		String last = request.substring(request.lastIndexOf("]"), request.length());

		info = EncryptUtil.encryptDES(info, key);
		LogUtil.i("加密后： " + prefix + info + last);

		return prefix + info + last;
	}

	/**
	 * Uses the same slicing as encryptBody. If the slicing throws StringIndexOutOfBoundsException,
	 * the input is returned unchanged, so a reply without that bracket layout is parsed as plain
	 * JSON.
	 */
	private String decryptBody(String request, String key) {
		try {
			String prefix = request.substring(0, request.indexOf("[") + 1);
			String info = request.substring(request.indexOf("[") + 1, request.lastIndexOf("]"));
			String last = request.substring(request.lastIndexOf("]"), request.length());

			CryptUtil des = new CryptUtil();
			SecretKey desKey = des.getKey2(key);
			info = des.decryptByDES(desKey, info);

			request = prefix + info + last;

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return request;
	}
}
