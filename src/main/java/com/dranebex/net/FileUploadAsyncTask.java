/*
 * Uploads one byte array on a background thread and hands the parsed reply to subclass callbacks
 * on the main thread. doInBackground builds the URL through pinPath and posts through
 * FileClientConnection, with the task itself as progress listener. It returns the raw reply or
 * null. onPostExecute then checks head.code and passes either the body array to handleResponse or
 * a message and code to requestFailed.
 */
package com.dranebex.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renrivex.vpin.R;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FileUploadAsyncTask extends AsyncTask<Void, Integer, String>
        implements FileClientConnection.ProgressListener {

    private static final String TAG_HEAD = "head";

    private static final String TAG_BODY = "body";

    private static final String RESULT_CODE = "code";

    private static final String DEFAULT_SUCCESS_VALUE = "200";

    private Context mContext;

	private FileClientConnection mClientConnect;

    private byte[] mFileData;

    private String mError = "";

    /**
     * Stays 0 unless a non-success head code parses as an integer, so requestFailed may receive 0.
     */
    private int mCode;

    public FileUploadAsyncTask(Context context, byte[] fileData) {
        mContext = context;
        mFileData = fileData;
    }

    @Override
    protected String doInBackground(Void... params) {
        mClientConnect = new FileClientConnection();

        try {

            String path = pinPath("http://interface.upload.example:8080/fileserver/fileUpLoadServlet?");
            Log.e(TAG_BODY, "path == " + path);
            return mClientConnect.post(mFileData, path, this);

        } catch (Exception e) {
            // Any failure, including a network error, returns null, which getResult reports as the
            // generic request error.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        // Malformed JSON, a missing head object or a missing body array throws here and ends in
        // requestFailed with the generic message.
        try {

            getResult(response);

        } catch (Exception e) {
            e.printStackTrace();
            requestFailed(mContext.getResources().getString(R.string.error_request), mCode);
        }

    }

    /**
     * 解析结果
     *
     * @param response 服务端返回的数据
     * @throws Exception 解析异常
     */
    private void getResult(String response) throws Exception {

        if (StringUtil.isEmpty(response)) {
            requestFailed(mContext.getResources().getString(R.string.error_request), mCode);
        } else {

            JSONObject result = new JSONObject(response);
            if (!parseHead(result)) {
                requestFailed(mError, mCode);
            } else {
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

        // Any code that StringUtil.isEqually does not match to "200" is a failure, and its message
        // is prepared before false is returned.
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
        // Example: "404" sets mCode to 404 and returns StringUtil.getHttpError's text for it. A
        // non-numeric code such as "" leaves mCode unchanged and returns the code string itself as
        // the message.
        try {
            mCode = Integer.parseInt(result);
            result = StringUtil.getHttpError(mContext, mCode);
        } catch (Exception e) {

        }
        return result;
    }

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

    /**
     * 拼装HttpClient请求路径
     *
     * @param path
     * @return
     */
    protected abstract String pinPath(String path);

}
