/*
 * Submits a labor-law question from a fragment. A subclass calls sendLaborTask with the text; if
 * the network is up and no earlier SendLaborTask is running, this starts a consult_add request.
 * The task shows a saving dialog, then on success closes it and calls requestResult(true). On
 * failure it closes the dialog and shows the message in a toast without calling requestResult.
 * onDestroy cancels a task still held.
 */
package com.renrivex.vpin.person.control;

import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseEditFragment;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/***
 * 发送劳动法维权
 */
public abstract class PersonLaborControl extends BaseEditFragment  {
    /**
     * Holds the last started task so it can be checked for running and cancelled.
     */
    private SendLaborTask mSendLaborTask;

    protected void sendLaborTask(String content) {
        if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
            Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
        } else {
            // A call made while a question is still being sent is dropped, together with its
            // content.
            if (!CommonUtil.isRuning(mSendLaborTask)) {
                mSendLaborTask = new SendLaborTask(content);
                mSendLaborTask.execute();
            }
        }
    }

    // 取消任务
    private void cancelTask() {
        if (mSendLaborTask != null && !mSendLaborTask.isCancelled()) {
            mSendLaborTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending request when the fragment is destroyed.
        cancelTask();
    }

    private class SendLaborTask extends JsonPostAsyncTask {
        /**
         * Question text captured when the task is created, so later edits in the fragment don't
         * change what this request sends.
         */
        String content;

        public SendLaborTask(String content) {
            super(mActivity, ConfigUtil.getLoginKey());
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.saving, mActivity, this);
        }

        @Override
        protected void requestFailed(String errorMessage, int requestCode) {
            closeLoadingDialog();
            Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void handleResponse(JSONArray data) {
            closeLoadingDialog();
            // requestResult only ever receives true; a failure is reported only through the toast
            // in requestFailed.
            requestResult(true);
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = String.valueOf(ConfigUtil.getLoginType());
            String operate = "consult_add";
            String sign = EncryptUtil.getSign(operate);
            Head head = new Head();
            head.setService(operate);
            head.setAccount(account);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        @Override
        protected Object pinBody() {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // The body is a one-element list holding a single map with the question.
            map.put("question", content);
            list.add(map);
            return list;
        }
    }

    // 返回操作
    protected abstract void requestResult(boolean successed);
}
