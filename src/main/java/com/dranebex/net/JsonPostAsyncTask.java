/*
 * Sends a JSON request whose body array is DES-encrypted with a caller-supplied key, and decodes
 * the reply the same way. pinRequestPackage combines the subclass's pinHead and pinBody,
 * serializes them with Gson and encrypts only the text inside the outer brackets. On completion
 * the reply's plain head.code decides the outcome. "200" leads to decrypting the body and passing
 * its array to handleResponse, 412 or 413 opens a relogin dialog, and any other code reaches
 * requestFailed.
 */
package com.dranebex.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.renrivex.vpin.R;
import com.dranebex.model.GsonRequest;
import com.dranebex.model.Head;
import com.dranebex.utils.CryptTest;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.GSONUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.StringUtil;

import java.io.IOException;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 以请求格式为json数据的post请求
 *
 * @ClassName: JsonPostAsyncTask
 */
public abstract class JsonPostAsyncTask extends PostAsyncTask {

    private static final String TAG_HEAD = "head";

    private static final String TAG_BODY = "body";

    private static final String RESULT_CODE = "code";

    private static final String DEFAULT_SUCCESS_VALUE = "200";
    private static final String TAG = "VPIN";
    private GSONUtil<GsonRequest, Map<String, Object>> mGsonUtil;
    private Context mContext;

    private String mError = "";

    /**
     * Stays 0 unless a non-success head code parses as an integer. getResult compares it with 412
     * and 413.
     */
    private int mCode;
    /**
     * Used both to encrypt the request body and to decrypt the reply body.
     */
    private String mKey;

    public JsonPostAsyncTask(Context context, String key) {
        super(new HttpClientConnection());
        mGsonUtil = new GSONUtil<GsonRequest, Map<String, Object>>();
        mContext = context;
        mKey = key;
    }

    @Override
    protected String pinRequestPackage() {

        GsonRequest request = new GsonRequest();

        Head head = pinHead();

        // Passes the head's role to setRequestIP before the body is attached and serialized.
        setRequestIP(head.getRole());

        request.setHead(head);
        request.setBody(pinBody());
        return encryptBody(mGsonUtil.toJson(request), mKey);

    }

    /**
     * 拼装请求中的head部分
     *
     * @return
     */
    protected abstract Head pinHead();

    /**
     * 拼装请求中的body部分
     *
     * @return
     */
    protected abstract Object pinBody();

    /**
     * 解析返回成功后的数据
     *
     * @param object
     */
    protected abstract void handleResponse(JSONArray object);

    /**
     * 请求失败
     *
     * @param message
     * @param code
     */
    protected abstract void requestFailed(String message, int code);


    @Override
    protected void onPostExecute(final String result) {
        // The Runnable is invoked with run() directly, so parsing and the callbacks execute
        // synchronously on the main thread, just as if called inline. Any exception is reported
        // with an empty message.
        new Runnable() {
            @Override
            public void run() {

                try {

                    getResult(result);

                } catch (Exception e) {
                    requestFailed("", mCode);
                    e.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * 解析结果
     *
     * @param response 服务端返回的数据
     * @throws Exception 解析异常
     */
    private void getResult(String response) throws Exception {
        Log.i("debug", "========getResult====================getResult");
        if (StringUtil.isEmpty(response)) {
            requestFailed(mContext.getResources().getString(R.string.error_request), mCode);
        } else {
            Log.i("debug", "========parseHead+++++");
            JSONObject result = new JSONObject(response);
            if (!parseHead(result)) {
                // Codes 412 and 413 open the relogin dialog instead of calling requestFailed, so
                // the subclass gets no failure callback for them.
                if (mCode == 412 || mCode == 413) {
                    showDialog(mContext);
                } else {
                    requestFailed(mError, mCode);
                }
            } else {
                Log.i("debug", "========parseHead-----");
                // Only the head is plain text, so the body must be decrypted before it can be
                // parsed as a JSON array. A null return means decryption failed with an
                // IOException.
                response = decryptBody(response, mKey);
                if (response == null) {
                    requestFailed(mContext.getResources().getString(R.string.error_request), mCode);
                    return;
                }
                Log.i("debug", "========decryptBody.............");
                Log.e(TAG, "----response-----");
                JSONArray object = new JSONObject(response).getJSONArray(TAG_BODY);
                handleResponse(object);
            }

        }
    }

    /**
     * 根据请求头中的结果状态码判断请求是否成功
     *
     * @param object 服务端返回的数据
     * @return 成功或者失败的标志
     */
    private boolean parseHead(JSONObject object) throws Exception {

        boolean is_success = false;

        String result = JSONParseUtil.getValue(object.getJSONObject(TAG_HEAD), RESULT_CODE, "");

        if (StringUtil.isEqually(DEFAULT_SUCCESS_VALUE, result))
            is_success = true;
        else
            mError = getError(result);

        return is_success;
    }

    /**
     * 获取请求错误时信息
     *
     * @param result
     * @return
     */
    private String getError(String result) {
        try {
            mCode = Integer.parseInt(result);
            result = StringUtil.getHttpError(mContext, mCode);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 拼装加密的jsonString
     *
     * @param request
     * @return
     */
    private String encryptBody(String request, String key) {
        Log.e(TAG, "request === ");
        // Splits at the first "[" and the last "]" and encrypts only what lies between them.
        // Example: {"head":{...},"body":[{"a":1}]} gives a prefix up to "body":[, a body of
        // {"a":1} and an end of ]}. If the head itself contains a "[", the split starts inside the
        // head. With no brackets at all, the substring calls throw.
        String prefix = request.substring(0, request.indexOf("[") + 1);
        String body = request.substring(request.indexOf("[") + 1, request.lastIndexOf("]"));
        String end = request.substring(request.lastIndexOf("]"), request.length());
        String encrypted = EncryptUtil.encryptDES(body, key);
        request = prefix + encrypted + end;
        return request;
    }

    /**
     * 解密加密的jsonString
     *
     * @param response
     * @return
     */
    private String decryptBody(String response, String key) {
        try {
            // Uses the same first-"[" and last-"]" split as encryptBody, so the reply must keep
            // the body array as the outermost bracketed text. Runtime errors from decryption are
            // not caught here and reach the handler in onPostExecute.
            String prefix = response.substring(0, response.indexOf("[") + 1);
            String body = response.substring(response.indexOf("[") + 1, response.lastIndexOf("]"));
            String end = response.substring(response.lastIndexOf("]"), response.length());
            CryptTest ct = new CryptTest();
            SecretKey sk = ct.getKey2(key);
            String decrypted = ct.decryptByDES(sk, body);

            response = prefix + decrypted + end;

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return response;
    }

    private void showDialog(final Context context) {
        // The context must be able to host a dialog window, such as an Activity. The button
        // dismisses the dialog and sends the relogin broadcast for another component to handle.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.vpin_relogin_tip));
        builder.setPositiveButton(R.string.vpin_relogin_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent("com.renrivex.vpin.relogin");
                context.sendBroadcast(intent);
            }
        });

        builder.show();
    }

}
