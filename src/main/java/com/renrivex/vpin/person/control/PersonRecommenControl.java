/*
 * Sends an internal referral of a resume from an activity. A subclass fills mComId, mPostId, mName
 * and mEmail, then calls recommenSave. If the network is up and no RecommenSaveTask is running,
 * this starts one that posts a hunter_position_recommend request with those four values. On
 * success the dialog closes and recommenSuccess runs; on failure the error is shown in a toast.
 * onDestroy cancels a held task.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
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
 * 简历内推
 */
public abstract class PersonRecommenControl extends BaseActivity {
    // 职位id
    protected String mPostId;
    // 公司id
    protected String mComId;
    // 姓名
    protected String mName;
    // 邮箱
    protected String mEmail;

    /**
     * Last started task, kept for the running check and for cancellation.
     */
    private RecommenSaveTask mRecommenSaveTask;// 内推简历

    // 简历内推
    protected void recommenSave() {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
        } else {
            // Only one referral is in flight at a time; a call made while one is saving is
            // ignored.
            if (!CommonUtil.isRuning(mRecommenSaveTask)) {
                mRecommenSaveTask = new RecommenSaveTask();
                mRecommenSaveTask.execute();
            }
        }
    }

    // 取消任务
    private void cancelTask() {
        if (mRecommenSaveTask != null && !mRecommenSaveTask.isCancelled()) {
            mRecommenSaveTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still pending when the activity is destroyed.
        cancelTask();
    }

    private class RecommenSaveTask extends JsonPostAsyncTask {
        public RecommenSaveTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.saving, mContext, this);
        }

        @Override
        protected void requestFailed(String errorMessage, int requestCode) {
            closeLoadingDialog();
            showToast(errorMessage, mContext);
        }

        @Override
        protected void handleResponse(JSONArray data) {
            closeLoadingDialog();
            // The reply data is not read; any success response counts as a completed referral.
            recommenSuccess();
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = String.valueOf(ConfigUtil.getLoginType());
            // The sign depends only on this service name.
            String operate = "hunter_position_recommend";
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
            // The four fields are read here, when the task builds its body, rather than copied
            // when recommenSave is called.
            map.put("comId", mComId);
            map.put("positionId", mPostId);
            map.put("name", mName);
            map.put("email", mEmail);
            list.add(map);
            return list;
        }
    }

    // 内推成功
    protected abstract void recommenSuccess();
}
