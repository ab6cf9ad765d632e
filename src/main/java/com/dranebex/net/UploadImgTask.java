/*
 * Uploads one image's bytes as a Runnable. run posts them to the address a subclass builds from
 * the upload URL, with this object as the progress listener, then reads the JSON reply. A head
 * code of "200" sends the body array to handleResponse. An empty reply, any other code or any
 * exception goes to requestFailed with a message and mCode.
 */
package com.dranebex.net;

import android.content.Context;

import com.renrivex.vpin.R;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UploadImgTask implements Runnable,
        FileClientConnection.ProgressListener {

    private static final String TAG_BODY = "body";
    private static final String TAG_HEAD = "head";
    private static final String RESULT_CODE = "code";

    private static final String DEFAULT_SUCCESS_VALUE = "200";

    private FileClientConnection mClientConnect;
    private byte[] mFileData;
    private String mError = "";
    private int mCode;
    private Context mContext;

    public UploadImgTask(Context context, byte[] fileData) {
        mContext = context;
        mFileData = fileData;
    }

    @Override
    public void run() {
        mClientConnect = new FileClientConnection();
        try {
            String path = pinPath(NetStatic.IMG_UPLOAD_URL);

            String resq = mClientConnect.post(mFileData, path, this);
            getResult(resq);
        } catch (Exception e) {
            e.printStackTrace();
            // Covers network errors, malformed JSON, a missing head or body, and runtime
            // exceptions from handleResponse, all reported with the generic message. mCode still
            // holds any code that getError already parsed, otherwise 0.
            requestFailed(mContext.getResources().getString(R.string.error_request), mCode);
        }
    }

    private void getResult(String response) throws Exception {
        if (StringUtil.isEmpty(response)) {
            requestFailed(mContext.getResources().getString(R.string.error_request), mCode);
        } else {
            JSONObject object = new JSONObject(response);
            if (!parseHead(object)) {
                requestFailed(mError, mCode);
            } else {
                // The body is read as an array; a reply whose body is an object throws here and
                // ends in requestFailed through run.
                JSONArray bodyObject = new JSONObject(response).getJSONArray(
                        TAG_BODY);
                handleResponse(bodyObject);
            }
        }
    }

    private boolean parseHead(JSONObject object) throws Exception {
        JSONObject head = object.getJSONObject(TAG_HEAD);

        String result = JSONParseUtil.getValue(head, RESULT_CODE, "");
        if (StringUtil.isEqually(DEFAULT_SUCCESS_VALUE, result)) {
            return true;
        } else {
            mError = getError(result);
            return false;
        }
    }

    private String getError(String error) {
        try {
            // A numeric code such as 404 is stored in mCode and mapped to a message by
            // getHttpError. A non-numeric code skips both steps, so the raw code text becomes the
            // error and mCode stays unchanged.
            mCode = Integer.parseInt(error);
            error = StringUtil.getHttpError(mContext, mCode);
        } catch (Exception e) {
        }
        return error;
    }

    protected abstract String pinPath(String URLPart);

    protected abstract void handleResponse(JSONArray bodyObject);

    protected abstract void requestFailed(String error, int code);
}
