/*
 * Runs one POST off the main thread. A subclass builds the body in pinRequestPackage,
 * doInBackground posts it through the given ClientConnect to mIP, and the raw reply becomes the
 * task result.
 */
package com.dranebex.net;

import android.os.AsyncTask;

import com.dranebex.utils.StringUtil;

public abstract class PostAsyncTask extends AsyncTask<Void, Void, String> {

    private ClientConnect mClientConnect;

    protected String mIP;

    public PostAsyncTask(ClientConnect connect) {
        mIP = NetStatic.HTTP_PERSON_IP;
        mClientConnect = connect;
    }

    @Override
    protected String doInBackground(Void... params) {
        // An exception leaves the result empty, the same as an empty reply.
        String response = "";
        try {
            String request = pinRequestPackage();
            response = mClientConnect.post(request, mIP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 设置请求地址
     *
     * @param role
     */
    protected void setRequestIP(String role) {
        // Role 2 picks the company servlet; every other parsed value, 1 included, keeps the person
        // one. Call this before execute, since doInBackground reads mIP.
        int type = StringUtil.stringToInteger(role, 0);
        if (type == 1) {
            mIP = NetStatic.HTTP_PERSON_IP;
        } else if (type == 2) {
            mIP = NetStatic.HTTP_COMPANY_IP;
        } else {
            mIP = NetStatic.HTTP_PERSON_IP;
        }
    }

    /**
     * 创建请求数据包
     *
     * @return
     */
    protected abstract String pinRequestPackage();
}
