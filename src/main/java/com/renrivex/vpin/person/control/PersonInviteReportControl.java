/*
 * Sends a complaint about a job posting from an activity. A subclass first sets mPostId,
 * mCurSelect and mContent and then calls reportTask, which checks the network and starts one
 * ReportTask at a time. The task builds a position_complain request from the login state and those
 * three fields. On success the loading dialog closes and the subclass's goBack runs; on failure
 * the error text is shown in a toast. onDestroy cancels any task still held.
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
 * 面试邀请，举报
 */
public abstract class PersonInviteReportControl extends BaseActivity {
    /**
     * Free-text complaint detail, sent as complainContent; it starts as an empty string rather
     * than null.
     */
    protected String mContent = "";
    /**
     * Zero-based index of the chosen complaint reason; pinBody adds one before sending it.
     */
    protected int mCurSelect;
    protected String[] mRadioArray;
    // 职位id
    protected String mPostId;

    private ReportTask mReportTask; // 举报

    /**
     * Index values 0 to 3 for the reason choices; for example, SELECT_TAG_3 (2) as mCurSelect is
     * sent as complainCode "3".
     */
    protected static final int SELECT_TAG_1 = 0;
    protected static final int SELECT_TAG_2 = 1;
    protected static final int SELECT_TAG_3 = 2;
    protected static final int SELECT_TAG_4 = 3;

    protected void initData() {
        // Loads the reason labels from the person_invite_report array; mRadioArray stays null
        // until this runs.
        mRadioArray = getResources().getStringArray(R.array.person_invite_report);
    }

    // 面试邀请,举报
    protected void reportTask() {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
        } else {
            // A new task is created only when the held one isn't running, so repeated taps while
            // saving send no second complaint.
            if (!CommonUtil.isRuning(mReportTask)) {
                mReportTask = new ReportTask();
                mReportTask.execute();
            }
        }
    }

    // 取消任务
    private void cancelTask() {
        if (mReportTask != null && !mReportTask.isCancelled()) {
            mReportTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still pending when the activity is destroyed instead of leaving it
        // running.
        cancelTask();
    }

    private class ReportTask extends JsonPostAsyncTask {
        public ReportTask() {
            // The login key is read once, when the task is created.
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
            // The reply data is not read: any success response closes the dialog and hands control
            // to the subclass.
            goBack();
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = String.valueOf(ConfigUtil.getLoginType());
            String operate = "position_complain";
            // The sign is derived from the service name alone.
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
            map.put("positionId", mPostId);
            // Evaluated left to right, mCurSelect + 1 is integer addition before the string join,
            // so index 0 becomes "1", not "01".
            map.put("complainCode", mCurSelect + 1 + "");
            map.put("complainContent", mContent);
            list.add(map);
            return list;
        }
    }

    // 返回操作
    protected abstract void goBack();
}
