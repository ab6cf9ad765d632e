/*
 * Loads the user's favorited forum topics through signed JSON POST requests and reports the
 * results to the subclass through four abstract hooks. `initData` starts only the favorites query
 * ("favorite_query"), which fills `mCollectMap` with item id to type. `loadGroupTopicTask` fetches
 * the first topic page (queryType "1") and replaces `mDataList`. `loadMoreTopic` (queryType "2")
 * appends a further page, using the `sendTime` of the current last topic as its cursor. Each entry
 * point toasts and stops when offline, and it starts no new task while its previous task of the
 * same kind is still running.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PersonGroupCollectControl extends BaseActivity {

    /**
     * Topics in the order the server returned them. The first-page load clears and refills this
     * list, while load-more appends to its end, and `LoadMoreTopicTask.pinBody` reads its last
     * element as the paging cursor.
     */
    protected List<PersonGroupTopicBean> mDataList = new ArrayList<PersonGroupTopicBean>();

    /**
     * Favorited item id mapped to the type string from the server. `parseCollectResult` only puts
     * entries into it and nothing here clears it, so a duplicate `itemId` keeps the last type seen
     * and an object without `itemId` is stored under the "" default.
     */
    protected Map<String, Object> mCollectMap = new HashMap<String, Object>();
    /**
     * One field per task kind, so that `CommonUtil.isRuning` can stop a second request of that
     * kind from starting while one is in flight.
     */
    private NotifyCollectTask mNotifyCollectTask;
    private GroupTopicLoadTask mGroupTopicLoadTask;
    private LoadMoreTopicTask mLoadMoreTopicTask;

    protected void initData() {
        notifyCollect();
    }

    private void notifyCollect() {
        // When offline, the method returns before any task exists, so none of the subclass hooks
        // (`loadList`, `refreshList`, `loadMoreResult`) is called for this attempt.
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
            return;
        }
        if (!CommonUtil.isRuning(mNotifyCollectTask)) {
            mNotifyCollectTask = new NotifyCollectTask();
            mNotifyCollectTask.execute();
        }
    }

    protected void loadGroupTopicTask() {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
            return;
        }
        if (!CommonUtil.isRuning(mGroupTopicLoadTask)) {
            mGroupTopicLoadTask = new GroupTopicLoadTask();
            mGroupTopicLoadTask.execute();
        }
    }

    /**
     * 加载更多的帖子
     */
    protected void loadMoreTopic() {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
            return;
        }
        if (!CommonUtil.isRuning(mLoadMoreTopicTask)) {
            mLoadMoreTopicTask = new LoadMoreTopicTask();
            mLoadMoreTopicTask.execute();
        }
    }

    private class GroupTopicLoadTask extends JsonPostAsyncTask {

        public GroupTopicLoadTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }

        @Override
        protected void requestFailed(String result, int code) {
            showToast(result, mContext);
            loadList(true);
            notifyListData(mDataList);
        }

        @Override
        protected void handleResponse(JSONArray jsonArray) {
            try {
                List<PersonGroupTopicBean> dataList = parseResult(jsonArray);
                // The list is cleared even when the response holds no topics, and in that case
                // `refreshList` is not called. `parseResult` runs before this line, so a parse
                // exception leaves the previous list intact.
                mDataList.clear();
                if (dataList != null && dataList.size() > 0) {
                    mDataList.addAll(0, dataList);
                    // The page-size threshold is 20 with `>=`. For example, 20 topics give
                    // `refreshList(true)` and 12 topics give `refreshList(false)`.
                    if (mDataList.size() >= 20) {
                        refreshList(true);
                    } else {
                        refreshList(false);
                    }
                }
                // Runs whether or not topics arrived, and also when parsing throws.
                loadList(true);
            } catch (Exception e) {
                loadList(true);
            }
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "forum_topic_favorite";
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
            params.put("queryType", "1");
            params.put("queryTime", "19700101000000");
            bodyArray.add(params);
            return bodyArray;
        }

    }

    private class LoadMoreTopicTask extends JsonPostAsyncTask {

        public LoadMoreTopicTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }

        @Override
        protected void requestFailed(String result, int code) {
            showToast(result, mContext);
            loadList(true);
            loadMoreResult(false);
        }

        @Override
        protected void handleResponse(JSONArray jsonArray) {
            try {
                List<PersonGroupTopicBean> dataList = parseResult(jsonArray);
                if (dataList != null && dataList.size() > 0) {
                    mDataList.addAll(dataList);
                    // Only a page of exactly 20 reports that more may follow: `refreshList(true)`
                    // and `loadMoreResult(false)`. A page of 7, or one larger than 20, gives
                    // `refreshList(false)` and `loadMoreResult(true)`.
                    if (dataList.size() == 20) {
                        refreshList(true);
                        loadMoreResult(false);
                    } else {
                        refreshList(false);
                        loadMoreResult(true);
                    }
                } else {
                    // A null or empty page signals the end through `loadMoreResult(true)` without
                    // calling `refreshList`.
                    loadMoreResult(true);
                }
            } catch (Exception e) {
                // A parse error reports `loadMoreResult(false)`, and nothing is appended because
                // parsing finishes before `addAll`.
                loadMoreResult(false);
            }
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "forum_topic_favorite";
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
            params.put("queryType", "2");
            // The cursor depends on `mDataList` keeping server order. The last topic's `sendTime`
            // is turned into a string by `millSecond2String` and reshaped by `formatDate(sTime, 0,
            // 6)`. An empty list sends a fixed literal instead.
            if (mDataList.size() > 0) {
                long sendTime = mDataList.get(mDataList.size() - 1).getSendTime();
                String sTime = DateUtil.millSecond2String(sendTime);
                sTime = DateUtil.formatDate(sTime, 0, 6);
                params.put("queryTime", sTime);
            } else {
                params.put("queryTime", "21000101000000");
            }
            bodyArray.add(params);
            return bodyArray;
        }

    }

    private class NotifyCollectTask extends JsonPostAsyncTask {

        public NotifyCollectTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }

        @Override
        protected void requestFailed(String result, int code) {
            showToast(result, mContext);
            loadList(false);
        }

        @Override
        protected void handleResponse(JSONArray jsonArray) {
            try {
                // If an exception occurs partway through, the entries parsed before it stay in
                // `mCollectMap`. `loadList(false)` runs on both the success path and the failure
                // path.
                parseCollectResult(jsonArray);
                loadList(false);
            } catch (Exception e) {
                loadList(false);
            }
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "favorite_query";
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
            params.put("type", "3");
            bodyArray.add(params);
            return bodyArray;
        }

    }

    /**
     * Each array element is converted to a string and parsed again as a `JSONObject`. A null or
     * empty array returns without touching the map.
     */
    private void parseCollectResult(JSONArray jsonArray) throws Exception {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String obj = jsonArray.get(i).toString();
            JSONObject topicObj = new JSONObject(obj);
            String itemId = JSONParseUtil.getValue(topicObj, "itemId", "");
            String type = JSONParseUtil.getValue(topicObj, "type", "");
            mCollectMap.put(itemId, type);
        }
    }

    /**
     * Returns null rather than an empty list when the array is null or empty, so callers check for
     * null. Each element becomes one topic. `addTime` becomes `sendTime` via
     * `DateUtil.string2Long(dTime, 6)`, and `vip` gives 1 only when it equals "1" and gives 0
     * otherwise.
     */
    private List<PersonGroupTopicBean> parseResult(JSONArray jsonArray) throws Exception {
        List<PersonGroupTopicBean> list = null;
        if (jsonArray == null || jsonArray.length() == 0) {
            return list;
        }
        list = new ArrayList<PersonGroupTopicBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String obj = jsonArray.get(i).toString();
            JSONObject topicObj = new JSONObject(obj);
            PersonGroupTopicBean topic = new PersonGroupTopicBean();
            topic.setId(JSONParseUtil.getValue(topicObj, "topicId", ""));
            topic.setGroupId(JSONParseUtil.getValue(topicObj, "sectionId", ""));
            topic.setSendId(JSONParseUtil.getValue(topicObj, "userId", ""));
            topic.setSendName(JSONParseUtil.getValue(topicObj, "name", ""));
            topic.setSendIcon(JSONParseUtil.getValue(topicObj, "icon", ""));
            String dTime = JSONParseUtil.getValue(topicObj, "addTime", "");
            long sendTime = DateUtil.string2Long(dTime, 6);
            topic.setSendTime(sendTime);

            String vip = JSONParseUtil.getValue(topicObj, "vip", "");
            topic.setIsVip(StringUtil.isEqually("1", vip) ? (byte) 1 : 0);
            // Counts pass through `StringUtil.stringToInteger` with 0 as its second argument,
            // which is used here for absent fields because `getValue` falls back to "".
            int assessCount = StringUtil.stringToInteger(
                    JSONParseUtil.getValue(topicObj, "replayAmount", ""), 0);
            topic.setAssessCount(assessCount);
            int efficaciousCount = StringUtil.stringToInteger(
                    JSONParseUtil.getValue(topicObj, "validAmount", ""), 0);
            topic.setEfficaciousCount(efficaciousCount);
            topic.setType(0);
            int shutup = StringUtil.stringToInteger(
                    JSONParseUtil.getValue(topicObj, "shutup", ""), 0);
            topic.setShutup(shutup);
            // When `shutup` equals 1, the server content is replaced by a localized string and the
            // link and image are blanked. Any other value, including the default 0, keeps the
            // server's text, link and image path.
            if (topic.getShutup() == 1) {
                topic.setContent(getString(R.string.person_group_topic_shutup));
                topic.setLink("");
                topic.setImgUrl("");
            } else {
                topic.setContent(JSONParseUtil.getValue(topicObj, "topicContent", ""));
                topic.setLink(JSONParseUtil.getValue(topicObj, "link", ""));
                String imgUrl = JSONParseUtil.getValue(topicObj, "filePath", "");
                topic.setImgUrl(imgUrl);
            }
            list.add(topic);
        }
        return list;
    }

    /**
     * Receives `true` after an empty or short page, or a page larger than 20. Receives `false`
     * after a full page of 20, a parse error or a request failure.
     */
    protected abstract void loadMoreResult(boolean noMore);

    /**
     * Called only when a non-empty page arrives. It receives `true` when the first page holds at
     * least 20 topics or a later page holds exactly 20.
     */
    protected abstract void refreshList(boolean hasNext);

    /**
     * Receives `true` from both topic loaders on every outcome and `false` from the favorites
     * query on every outcome.
     */
    protected abstract void loadList(boolean load);

    /**
     * Called only from the first-page failure path, with the current list.
     */
    protected abstract void notifyListData(List<PersonGroupTopicBean> list);

}
