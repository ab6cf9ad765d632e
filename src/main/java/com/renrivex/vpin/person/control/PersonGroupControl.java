/*
 * Shows the user's forum sections: it loads a cached copy from a local database, then refreshes
 * from the server and writes the result back. `setData` runs `QueryGroupData` in the background,
 * which fills `mDataList` and `mGroupDescMap`. Its `onPostExecute` shows any cached rows and then
 * starts `GroupLoadTask` ("forum_section"). That response replaces `mDataList`, goes to
 * `notifyData`, and is copied into the "person_group" table on a new thread. `deleteGroupTask`
 * posts "forum_section_del" and, on success, removes the section from the list and the table.
 * `onDestroy` cancels every task that was started.
 */
package com.renrivex.vpin.person.control;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseEditFragment;
import com.dranebex.model.Head;
import com.dranebex.model.PersonGroupBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PersonGroupControl extends BaseEditFragment {

    protected static final int REQUEST_ADD_ITEM = 100;
    protected static final int REQUEST_CLICK_ITEM = 101;

    /**
     * Sections passed to `notifyData`. A server load replaces it wholesale, and a successful
     * delete removes one entry by id.
     */
    protected List<PersonGroupBean> mDataList = new ArrayList<PersonGroupBean>();

    /**
     * Section id mapped to a locally stored description. `QueryGroupData` replaces the whole map,
     * and `parseResult` prefers its entries over the server's `sectionContent`.
     */
    protected Map<String, String> mGroupDescMap = new HashMap<String, String>();

    private GroupLoadTask mGroupLoadTask;
    protected int mPosition;
    private DeleteGroupTask mDeleteGroupTask;
    private QueryGroupData mQueryGroupData;

    protected void setData() {
        loadLocalTask();
    }

    private void loadLocalTask() {
        if (!CommonUtil.isRuning(mQueryGroupData)) {
            mQueryGroupData = new QueryGroupData();
            mQueryGroupData.execute();
        }
    }

    private class QueryGroupData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Cached groups replace `mDataList` only when the query returns rows, so an empty
            // table leaves the current items in place. The description map is replaced on every
            // run with the result of `queryGroupContent("")`.
            PersonQueryUtil dbUtil = PersonQueryUtil.getInstance(mActivity);
            List<PersonGroupBean> groupList = dbUtil.queryGroup();
            if (groupList != null && groupList.size() > 0) {
                mDataList.clear();
                mDataList.addAll(groupList);
            }
            mGroupDescMap = dbUtil.queryGroupContent("");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The network load is started only here, after the local query has filled
            // `mGroupDescMap`. This order lets `parseResult` apply the stored descriptions.
            if (mDataList != null && mDataList.size() > 0) {
                notifyData(mDataList);
            }
            loadGroupTask();
        }

    }

    /**
     * 加载班群数据
     */
    private void loadGroupTask() {
        if (!CommonUtil.isRuning(mGroupLoadTask)) {
            mGroupLoadTask = new GroupLoadTask();
            mGroupLoadTask.execute();
        }
    }

    /**
     * 删除班群
     */
    protected void deleteGroupTask(String sectionId, int position) {
        // Only deletion checks connectivity first. When offline it toasts and starts no task.
        if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
            Toast.makeText(mActivity, R.string.error_net_disconnect, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonUtil.isRuning(mDeleteGroupTask)) {
            mDeleteGroupTask = new DeleteGroupTask(sectionId, position);
            mDeleteGroupTask.execute();
        }
    }

    private class GroupLoadTask extends JsonPostAsyncTask {

        public GroupLoadTask() {
            super(mActivity, ConfigUtil.getLoginKey());
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is tied to this task, and both response paths close it before
            // doing anything else.
            showLoadingDialog(R.string.loading, mActivity, this);
        }

        @Override
        protected void requestFailed(String result, int code) {
            closeLoadingDialog();
            Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void handleResponse(JSONArray jsonArray) {
            closeLoadingDialog();
            try {
                List<PersonGroupBean> list = parseResult(jsonArray);
                // A null or empty response clears the list. `notifyData` then gets an empty list,
                // and `updateLocalData` empties the table. A parse exception is swallowed before
                // the clear, so the list and table stay as they were and no notify happens.
                mDataList.clear();
                if (list != null && list.size() > 0) {
                    mDataList.addAll(list);
                }
                notifyData(mDataList);
                updateLocalData(mDataList);
            } catch (Exception e) {
            }
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "forum_section";
            String sign = EncryptUtil.getSign(service);
            Head head = new Head();
            head.setService(service);
            head.setAccount(account);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        @Override
        protected Object pinBody() {
            // Sent as an empty array; the request needs no parameters beyond the header.
            List<Map<String, Object>> bodyArray = new ArrayList<Map<String, Object>>();
            return bodyArray;
        }

    }

    /**
     * Returns null for a null or empty array. For each section, the description comes from
     * `mGroupDescMap` when the id is a key there. For example, a map entry "12" → "Local" beats a
     * server `sectionContent` of "Server", and `desc` becomes "Local". The `sort` field is kept as
     * a string.
     */
    private List<PersonGroupBean> parseResult(JSONArray jsonArray) throws Exception {
        List<PersonGroupBean> list = null;
        if (jsonArray == null || jsonArray.length() == 0) {
            return list;
        }
        list = new ArrayList<PersonGroupBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String obj = jsonArray.get(i).toString();
            JSONObject topicObj = new JSONObject(obj);
            PersonGroupBean group = new PersonGroupBean();
            String id = JSONParseUtil.getValue(topicObj, "sectionId", "");
            group.setId(id);
            group.setName(JSONParseUtil.getValue(topicObj, "sectionName", ""));
            if (mGroupDescMap.containsKey(id)) {
                group.setDesc(mGroupDescMap.get(id));
            } else {
                group.setDesc(JSONParseUtil.getValue(topicObj, "sectionContent", ""));
            }

            group.setBigIcon(JSONParseUtil.getValue(topicObj, "sectionPath1", ""));
            group.setSmallIcon(JSONParseUtil.getValue(topicObj, "sectionPath2", ""));
            group.setSort(JSONParseUtil.getValue(topicObj, "sort", ""));
            list.add(group);
        }
        return list;
    }

    private class DeleteGroupTask extends JsonPostAsyncTask {

        /**
         * The id and position are captured when the task is created. `handleResponse` finds the
         * item by `sectionId` alone.
         */
        private String sectionId;
        private int position;

        public DeleteGroupTask(String sectionId, int position) {
            super(mActivity, ConfigUtil.getLoginKey());
            this.sectionId = sectionId;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.loading, mActivity, this);
        }

        @Override
        protected void requestFailed(String result, int code) {
            closeLoadingDialog();
            Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void handleResponse(JSONArray jsonArray) {
            closeLoadingDialog();
            // The delete is ignored if the section is no longer in the list. Otherwise the item
            // with that id is removed.
            for (int i = 0; i < mDataList.size(); i++) {
                if (TextUtils.equals(mDataList.get(i).getId(), sectionId)) {
                    // The local row delete starts on its own thread before the item leaves memory.
                    // The `break` means that when ids repeat, only the first match is removed.
                    deleteLocalData(sectionId);
                    mDataList.remove(i);
                    notifyData(mDataList);
                    break;
                }
            }
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "forum_section_del";
            String sign = EncryptUtil.getSign(service);
            Head head = new Head();
            head.setService(service);
            head.setAccount(account);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        @Override
        protected Object pinBody() {
            List<Map<String, Object>> bodyArray = new ArrayList<Map<String, Object>>();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sectionId", sectionId);
            bodyArray.add(params);
            return bodyArray;
        }

    }

    /**
     * Called with the cached rows when any exist, after every parsed server load (including an
     * empty one), and after each successful delete.
     */
    protected abstract void notifyData(List<PersonGroupBean> list);

    private void updateLocalData(final List<PersonGroupBean> list) {
        // The copy gives the background thread a snapshot that later changes to `mDataList` cannot
        // alter. Every row is deleted first, and the insert runs only when that delete reports
        // success.
        final List<PersonGroupBean> copy = new ArrayList<PersonGroupBean>(list);
        new Thread(new Runnable() {

            @Override
            public void run() {
                PersonQueryUtil dbUtil = PersonQueryUtil.getInstance(mActivity);
                boolean result = dbUtil.delete("person_group", "");
                if (result) {
                    dbUtil.insertGroup(copy);
                }
            }

        }).start();
    }

    /**
     * Runs in a separate thread with no callback, so a failure here is not reported back to the
     * list or the UI.
     */
    private void deleteLocalData(final String id) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                PersonQueryUtil dbUtil = PersonQueryUtil.getInstance(mActivity);
                // escape single quotes so the id cannot break out of the SQL literal
                String query = "ID=" + "'" + String.valueOf(id).replace("'", "''") + "'";
                dbUtil.delete("person_group", query);
            }

        }).start();
    }

    private void cancelTask() {
        // Each task that exists and is not already cancelled receives `cancel(true)`, which asks
        // AsyncTask to interrupt a running background step. Calling it on a task that has already
        // finished has no effect.
        if (mGroupLoadTask != null && !mGroupLoadTask.isCancelled()) {
            mGroupLoadTask.cancel(true);
        }
        if (mQueryGroupData != null && !mQueryGroupData.isCancelled()) {
            mQueryGroupData.cancel(true);
        }
        if (mDeleteGroupTask != null && !mDeleteGroupTask.isCancelled()) {
            mDeleteGroupTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancellation runs after the superclass teardown.
        cancelTask();
    }
}
