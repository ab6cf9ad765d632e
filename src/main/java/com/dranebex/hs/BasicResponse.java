/*
 * Carries a result code and message back to a RequestListener. It is built in one of three ways:
 * from a server error code whose message is looked up in string resources, from a plain failure
 * message with code FAIL, or as a success from a body array. Codes 412 and 413 also show a dialog
 * whose button broadcasts a relogin action.
 */
package com.dranebex.hs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.ui.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;

public class BasicResponse {
	public static final int TOKEN_EXPIRED = -2;
	public static final int FAIL = -1;
	public static final int SUCCESS = 200;

	public static final int HTTP_ERROR_CODE_400 = 400;
	public static final int HTTP_ERROR_CODE_401 = 401;
	public static final int HTTP_ERROR_CODE_402 = 402;
	public static final int HTTP_ERROR_CODE_403 = 403;
	public static final int HTTP_ERROR_CODE_404 = 404;
	public static final int HTTP_ERROR_CODE_405 = 405;
	public static final int HTTP_ERROR_CODE_411 = 411;
	public static final int HTTP_ERROR_CODE_412 = 412;
	public static final int HTTP_ERROR_CODE_413 = 413;
	public static final int HTTP_ERROR_CODE_414 = 414;
	public static final int HTTP_ERROR_CODE_420 = 420;
	public static final int HTTP_ERROR_CODE_421 = 421;
	public static final int HTTP_ERROR_CODE_422 = 422;
	public static final int HTTP_ERROR_CODE_423 = 423;
	public static final int HTTP_ERROR_CODE_430 = 430;
	public static final int HTTP_ERROR_CODE_440 = 440;
	public static final int HTTP_ERROR_CODE_441 = 441;
	public static final int HTTP_ERROR_CODE_442 = 442;
	public static final int HTTP_ERROR_CODE_444 = 444;

	public int code;
	public String msg;

	/**
	 * The message is looked up through the application instance, so the passed context is used
	 * only for the dialog. For 412 and 413, msg is set to an empty string after the dialog is
	 * shown.
	 */
	public BasicResponse(int code, Context context) {
		this.code = code;
		msg = BaseApplication.getInst().getString(getErrMsg(code));
		if (code == HTTP_ERROR_CODE_412 || code == HTTP_ERROR_CODE_413) {
			showDialog(context);
			msg = "";
		}
	}

	/**
	 * Used for failures found on the client side, such as Volley errors, an empty reply, failed
	 * decryption or malformed JSON.
	 */
	public BasicResponse(String msg) {
		this.code = FAIL;
		this.msg = msg;
	}

	/**
	 * Pressing the positive button dismisses the dialog and sends the relogin broadcast. The
	 * dialog sets no other button.
	 */
	private void showDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.vpin_relogin_tip));
		builder.setPositiveButton(R.string.vpin_relogin_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.sendBroadcast(new Intent("com.renrivex.vpin.relogin"));
			}
		});
		builder.show();
	}

	/**
	 * Sets only the success code. The array is not read here, so subclasses parse it themselves.
	 */
	public BasicResponse(JSONArray jsonArray) throws JSONException {
		this.code = SUCCESS;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("code = " + code).append(" ");
		sb.append("msg = " + msg).append(" ");
		return sb.toString();
	}

	/**
	 * Returns a string resource id, not text. Any code not listed, for example 500, falls back to
	 * the 400 message.
	 */
	public int getErrMsg(int httpCode) {
		int msg = R.string.http_error_code_400;
		switch (httpCode) {
		case HTTP_ERROR_CODE_400:
			msg = R.string.http_error_code_400;
			break;
		case HTTP_ERROR_CODE_401:
			msg = R.string.http_error_code_401;
			break;
		case HTTP_ERROR_CODE_402:
			msg = R.string.http_error_code_402;
			break;
		case HTTP_ERROR_CODE_403:
			msg = R.string.http_error_code_403;
			break;
		case HTTP_ERROR_CODE_404:
			msg = R.string.http_error_code_404;
			break;
		case HTTP_ERROR_CODE_405:
			msg = R.string.http_error_code_405;
			break;
		case HTTP_ERROR_CODE_411:
			msg = R.string.http_error_code_411;
			break;
		case HTTP_ERROR_CODE_412:
			msg = R.string.http_error_code_412;
			break;
		case HTTP_ERROR_CODE_413:
			msg = R.string.http_error_code_413;
			break;
		case HTTP_ERROR_CODE_414:
			msg = R.string.http_error_code_414;
			break;
		case HTTP_ERROR_CODE_420:
			msg = R.string.http_error_code_420;
			break;
		case HTTP_ERROR_CODE_421:
			msg = R.string.http_error_code_421;
			break;
		case HTTP_ERROR_CODE_422:
			msg = R.string.http_error_code_422;
			break;
		case HTTP_ERROR_CODE_423:
			msg = R.string.http_error_code_423;
			break;
		case HTTP_ERROR_CODE_430:
			msg = R.string.http_error_code_430;
			break;
		case HTTP_ERROR_CODE_440:
			msg = R.string.http_error_code_440;
			break;
		case HTTP_ERROR_CODE_441:
			msg = R.string.http_error_code_441;
			break;
		case HTTP_ERROR_CODE_442:
			msg = R.string.http_error_code_442;
			break;
		case HTTP_ERROR_CODE_444:
			msg = R.string.http_error_code_444;
			break;
		default:
			break;
		}
		return msg;
	}

	/**
	 * Single callback through which BasicRequest delivers every outcome, success or failure.
	 */
	public interface RequestListener {
		void onComplete(BasicResponse response);
	}

}
