/*
 * Abstract activity base that loads a position's candidate list over signed JSON POST requests and
 * lets subclasses act on entries by marking a hire or by following and unfollowing a user.
 * initData reads the intent extras and, while isNeedUpdate is set, calls loadList(false);
 * subclasses implement the four abstract callbacks that drive the UI. Each public action shows a
 * toast when offline, otherwise starts a new task unless CommonUtil.isRuning reports the previous
 * task of that kind. Tasks replace or extend the shared mDataList, edit mCareList or flip one
 * item's status, then call back into the abstract methods; follow and unfollow end by reloading
 * with an empty search. onDestroy cancels every task reference.
 */
package com.renrivex.vpin.company.control;

import android.content.Intent;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.VPinPreferences;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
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

public abstract class CompanyEmployeeListControl extends BaseActivity {
    /**
     * One reference per task kind, kept so a second request of the same kind is not started while
     * the first runs, and so cancelTask can reach it.
     */
    private NotifyDataTask mNotifyDataTask;
    private LoadMoreTask mLoadMoreTask;
    private ChangeSuccessTask mChangeSuccessTask;

    protected String mPositionId;//职位Id

    private AddCareTask mAddCareTask;
    private CareDeleteTask mCareDeleteTask;

    protected String mSearchContent = ""; // 搜索关键字
    /**
     * Shared by every task: NotifyDataTask clears and refills it, LoadMoreTask appends to it, and
     * ChangeSuccessTask indexes into it by position, so a subclass's adapter positions must follow
     * this list's order.
     */
    protected List<CompanyEmployBean> mDataList = new ArrayList<CompanyEmployBean>();
    /**
     * Only localData reads this; NotifyDataTask sets it to false after a parsed response, and
     * nothing here sets it back to true.
     */
    protected boolean isNeedUpdate = true;// 是否需要更新界面
    /**
     * Parsed from a string extra with 0 passed as the fallback; mStatus below is read the same
     * way.
     */
    protected int mAcceptNum;// 候选人数量
    protected int mStatus;// 招聘状态
    protected List<String> mCollectUserIdList;
    /**
     * Changed in place by AddCareTask and CareDeleteTask, so it must be a mutable list; the
     * intent's ArrayList is used directly.
     */
    protected List<String> mCareList;
    /**
     * Picks the list service in pinHead of both list tasks: 0 gives "employ_position_person", 1
     * gives "employ_person_favorite", and any other value leaves the service string empty.
     */
    protected int mCusIndex;// cusIndex 0 是来自我的招聘 1来自 收藏

    protected boolean mFirstCreate = true;// 是否是第一次创建

    /**
     * Set to true only by ChangeSuccessTask's response handler and never reset in this class.
     */
    protected boolean isChangeSuccess = false;// 是否招聘成功

    protected void initData(Intent intent) {
        VPinPreferences prefs = VPinPreferences.getInstance(mContext);
        prefs.openXml("activity_create", "activity");
        // The key is this base class's name, not the subclass's, so one flag is shared by every
        // subclass; the first read returns the default true and the write below makes later reads
        // return false.
        mFirstCreate = prefs.getBoolean(
                CompanyEmployeeListControl.class.getName(), true);
        if (mFirstCreate) {
            prefs.putBoolean(CompanyEmployeeListControl.class.getName(), false);
        }

        // Sent as "positionId" in both list requests and in the hire request.
        mPositionId = intent.getStringExtra("positionId");

        mAcceptNum = StringUtil.stringToInteger(
                intent.getStringExtra("acceptNum"), 0);
        mStatus = StringUtil.stringToInteger(intent.getStringExtra("status"),
                0);
        mCollectUserIdList = intent.getStringArrayListExtra("collect_list");
        mCareList = intent.getStringArrayListExtra("care_list");
        mCusIndex = intent.getIntExtra("index", 0);
        // Runs last so the fields above are filled before a subclass's loadList uses them.
        localData();
    }

    /**
     * Passes false to loadList, which its contract reads as "not all loaded yet".
     */
    private void localData() {
        if (isNeedUpdate) {
            loadList(false);
        }
    }

    /**
     * Description: 刷新数据
     */
    protected void notifyDataTask(String searchContent) {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
        } else {
            // Skips the request when the previous refresh is still running, so a refresh asked for
            // during one is dropped rather than queued.
            if (!CommonUtil.isRuning(mNotifyDataTask)) {
                mNotifyDataTask = new NotifyDataTask(searchContent);
                mNotifyDataTask.execute();
            }
        }
    }

    /**
     * Description: 加载更多
     */
    protected void loadMoreTask() {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
        } else {
            if (!CommonUtil.isRuning(mLoadMoreTask)) {
                mLoadMoreTask = new LoadMoreTask();
                mLoadMoreTask.execute();
            }
        }
    }

    /**
     * position is an index into mDataList, read both when the request body is built and when the
     * response arrives.
     */
    protected void changeSuccessTask(int position) {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
        } else {
            if (!CommonUtil.isRuning(mChangeSuccessTask)) {
                mChangeSuccessTask = new ChangeSuccessTask(position);
                mChangeSuccessTask.execute();
            }
        }
    }

    /**
     * Description: 解析
     */
    private List<CompanyEmployBean> parseResult(JSONArray array) throws Exception {
        // Returns null, not an empty list, for a null or zero-length array, so both list handlers
        // test for null before using the result.
        List<CompanyEmployBean> pList = null;
        if (array != null && array.length() != 0) {
            pList = new ArrayList<CompanyEmployBean>();
            JSONObject job = null;
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned to text and parsed again into a new JSONObject; every
                // field below falls back to "" when its key is missing.
                job = new JSONObject(array.get(i).toString());
                CompanyEmployBean item = new CompanyEmployBean();
                item.setId(JSONParseUtil.getValue(job, "positionId", ""));
                item.setIconUrl(JSONParseUtil.getValue(job, "icon", ""));
                item.setName(JSONParseUtil.getValue(job, "name", ""));
                item.setUserId(JSONParseUtil.getValue(job, "userId", ""));
                // The raw "birthdate" value is stored through setAge without conversion, and
                // "eduCode" below is stored as a code, not a label.
                item.setAge(JSONParseUtil.getValue(job, "birthdate", ""));
                item.setPhone(JSONParseUtil.getValue(job, "mobilephone", ""));
                item.setSex(JSONParseUtil.getValue(job, "sex", ""));
                item.setWorkExp(JSONParseUtil.getValue(job, "workExp", ""));
                item.setSchool(JSONParseUtil.getValue(job, "univName", ""));
                item.setProfession(JSONParseUtil.getValue(job, "majorName", ""));
                item.setEducation(JSONParseUtil.getValue(job, "eduCode", ""));
                // Two different response keys feed two fields: "employStatus" goes to status and
                // "jobStatus" goes to state.
                item.setStatus(JSONParseUtil.getValue(job, "employStatus", ""));
                item.setAcceptTime(JSONParseUtil.getValue(job, "acceptTime", ""));
                item.setState(JSONParseUtil.getValue(job, "jobStatus", ""));
                pList.add(item);
            }
        }
        return pList;
    }

    /**
     * Description: 加关注
     */
    protected void addCareTask(String userId) {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
        } else {
            if (!CommonUtil.isRuning(mAddCareTask)) {
                mAddCareTask = new AddCareTask(userId);
                mAddCareTask.execute();
            }
        }
    }

    /**
     * Description: 取消关注
     */
    protected void careDel(String userId) {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
        } else {
            if (!CommonUtil.isRuning(mCareDeleteTask)) {
                mCareDeleteTask = new CareDeleteTask(userId);
                mCareDeleteTask.execute();
            }
        }
    }

    /**
     * Description: 取消任务
     */
    private void cancelTask() {
        // Each task is cancelled with interrupt allowed; AsyncTask.cancel on a task that already
        // finished has no effect, so checking only isCancelled is enough.
        if (mNotifyDataTask != null && !mNotifyDataTask.isCancelled()) {
            mNotifyDataTask.cancel(true);
        }
        if (mLoadMoreTask != null && !mLoadMoreTask.isCancelled()) {
            mLoadMoreTask.cancel(true);
        }
        if (mChangeSuccessTask != null && !mChangeSuccessTask.isCancelled()) {
            mChangeSuccessTask.cancel(true);
        }
        if (mAddCareTask != null && !mAddCareTask.isCancelled()) {
            mAddCareTask.cancel(true);
        }
        if (mCareDeleteTask != null && !mCareDeleteTask.isCancelled()) {
            mCareDeleteTask.cancel(true);
        }

    }

    @Override
    protected void onDestroy() {
        // Tasks are cancelled before the base teardown so they stop before the activity is
        // destroyed.
        cancelTask();
        super.onDestroy();
    }

    /**
     * Description:刷新
     *
     * @param isMore 是否可以额加载下一页
     */
    protected abstract void refreshList(boolean isMore);

    /**
     * Description: 加载更多结果
     */
    protected abstract void loadMoreResult(boolean over);

    /**
     * Description: 加载列表
     *
     * @param over 是否全部加载完
     */
    protected abstract void loadList(boolean over);

    /**
     * Description: 刷新适配列表
     */
    protected abstract void notifyDataList();

    /** 加载更多任务 */
    private class LoadMoreTask extends JsonPostAsyncTask {

        public LoadMoreTask() {
            // Every task passes the current login key to the base request class at construction
            // time.
            super(mContext, ConfigUtil.getLoginKey());
        }

        /**
         * 错误
         */
        @Override
        protected void requestFailed(String result, int resultCode) {
            // Passes false so the subclass treats the list as not finished and can let the user
            // try loading more again.
            loadMoreResult(false);
            showToast(result, mContext);
        }

        @Override
        protected void handleResponse(JSONArray array) {
            try {
                List<CompanyEmployBean> pList = parseResult(array);
                // A page of 20 or more means more may follow: 20 new rows call refreshList(true)
                // and loadMoreResult(false); 7 rows call refreshList(false) and
                // loadMoreResult(true); an empty or null page only calls loadMoreResult(true) and
                // leaves the list as it was.
                if (pList != null && pList.size() > 0) {
                    mDataList.addAll(pList);
                    // 满一页（20条）时还可以继续加载
                    if (pList.size() >= 20) {
                        refreshList(true);
                        loadMoreResult(false);
                    } else {
                        refreshList(false);
                        loadMoreResult(true);
                    }
                } else {
                    loadMoreResult(true);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Description： 头部数据
         */
        @Override
        protected Head pinHead() {
            // The header is rebuilt for each request from the current login id and type, and the
            // sign is derived from the service name alone.
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "";
            if (mCusIndex == 0) {
                service = "employ_position_person";
            } else if (mCusIndex == 1) {
                service = "employ_person_favorite";
            }
            String sign = EncryptUtil.getSign(service);
            Head head = new Head();
            head.setService(service);
            head.setAccount(account);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        /**
         * Description： 请求参数
         */
        @Override
        protected Object pinBody() {
            // 请求体
            List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
            // 参数
            Map<String, Object> mHearMap = new HashMap<String, Object>();
            mHearMap.put("positionId", mPositionId);
            // The body repeats the refresh task's positionId and "10" filter but carries no search
            // text, so it goes to the same service as the refresh.
            mHearMap.put("employStatus", "10");
            body.add(mHearMap);
            return body;
        }
    }

    /**
     * 更新数据任务
     */
    private class NotifyDataTask extends JsonPostAsyncTask {
        private String query;

        public NotifyDataTask(String query) {
            super(mContext, ConfigUtil.getLoginKey());
            this.query = query;
        }

        /**
         * 错误
         */
        @Override
        protected void requestFailed(String result, int resultCode) {
            // Passing true tells the subclass loading has ended, so its loading state is cleared
            // even on failure.
            loadList(true);
            showToast(result, mContext);
        }

        @Override
        protected void handleResponse(JSONArray array) {
            try {
                List<CompanyEmployBean> pList = parseResult(array);
                // The old rows are dropped before the new ones are added, so a search result
                // replaces the list rather than merging into it; a null result leaves the list
                // empty.
                mDataList.clear();
                if (pList != null) {
                    mDataList.addAll(0, pList);
                    // Same 20-row page rule as load more: a full page lets the subclass offer
                    // more, and a shorter one tells it there is no next page.
                    if (pList.size() >= 20) {
                        refreshList(true);
                    } else {
                        refreshList(false);
                    }
                } else {
                    refreshList(false);
                }
                // Cleared before loadList(true) so later localData calls skip the automatic first
                // load.
                isNeedUpdate = false;
                loadList(true);
            } catch (Exception e) {
            }
        }

        /**
         * Description： 头部数据
         */
        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "";
            if (mCusIndex == 0) {
                service = "employ_position_person";
            } else if (mCusIndex == 1) {
                service = "employ_person_favorite";
            }
            String sign = EncryptUtil.getSign(service);
            Head head = new Head();
            head.setService(service);
            head.setAccount(account);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        /**
         * Description： 请求参数
         */
        @Override
        protected Object pinBody() {
            // 请求体
            List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
            // 参数
            Map<String, Object> mHearMap = new HashMap<String, Object>();
            mHearMap.put("positionId", mPositionId);
            mHearMap.put("employStatus", "10");
            // The search keyword goes only into this request; follow and unfollow reload with ""
            // here.
            mHearMap.put("searchContent", query);
            body.add(mHearMap);
            return body;
        }

    }

    private class ChangeSuccessTask extends JsonPostAsyncTask {
        private int position;

        public ChangeSuccessTask(int position) {
            super(mContext, ConfigUtil.getLoginKey());
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is given this task, and the dialog is closed in both the failure
            // and the success handler.
            showLoadingDialog(R.string.loading, mContext, this);
        }

        /**
         * 错误
         */
        @Override
        protected void requestFailed(String result, int resultCode) {
            closeLoadingDialog();
            showToast(result, mContext);
        }

        @Override
        protected void handleResponse(JSONArray array) {
            closeLoadingDialog();
            // Only the local row's status is set to "1" and the adapter is notified; the list is
            // not fetched again.
            isChangeSuccess = true;
            mDataList.get(position).setStatus("1");
            notifyDataList();
        }

        /**
         * Description： 头部数据
         */
        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "employ_success";
            String sign = EncryptUtil.getSign(service);
            Head head = new Head();
            head.setService(service);
            head.setAccount(account);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        /**
         * Description： 请求参数
         */
        @Override
        protected Object pinBody() {
            // 请求体
            List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
            // 参数
            Map<String, Object> mHearMap = new HashMap<String, Object>();
            mHearMap.put("positionId", mPositionId);
            // The userId is read from mDataList when the body is built, so position must still
            // point at the same row then.
            mHearMap.put("userId", mDataList.get(position).getUserId());
            body.add(mHearMap);
            return body;
        }
    }

    private class AddCareTask extends JsonPostAsyncTask {
        private String userId;

        public AddCareTask(String userId) {
            super(mContext, ConfigUtil.getLoginKey());
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.loading, mContext, this);
        }

        /**
         * 错误
         */
        @Override
        protected void requestFailed(String result, int resultCode) {
            closeLoadingDialog();
            showToast(result, mContext);
        }

        @Override
        protected void handleResponse(JSONArray array) {
            closeLoadingDialog();
            // The contains check keeps mCareList free of duplicate ids when the same user is
            // followed twice.
            if (!mCareList.contains(userId)) {
                mCareList.add(userId);
            }
            // Reloads with an empty search; if a refresh is already running, the guard in
            // notifyDataTask skips this reload.
            notifyDataTask("");
        }

        /**
         * Description： 头部数据
         */
        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "attention_add";
            String sign = EncryptUtil.getSign(service);
            Head head = new Head();
            head.setService(service);
            head.setAccount(account);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        /**
         * Description： 请求参数
         */
        @Override
        protected Object pinBody() {
            // 请求体
            List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
            // 参数
            Map<String, Object> mHearMap = new HashMap<String, Object>();
            mHearMap.put("userId", userId);
            body.add(mHearMap);
            return body;
        }
    }

    private class CareDeleteTask extends JsonPostAsyncTask {
        private String userId;

        public CareDeleteTask(String userId) {
            super(mContext, ConfigUtil.getLoginKey());
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            // Shows the saving text instead of the loading text that the other dialog-showing
            // tasks use.
            showLoadingDialog(R.string.saving, mContext, this);
        }

        /**
         * 错误
         */
        @Override
        protected void requestFailed(String result, int resultCode) {
            closeLoadingDialog();
            showToast(result, mContext);
        }

        @Override
        protected void handleResponse(JSONArray array) {
            closeLoadingDialog();
            // remove(Object) drops only the first matching id, and the contains check makes the
            // call a no-op for users not in the list.
            if (mCareList.contains(userId)) {
                mCareList.remove(userId);
            }
            // As after following, the list is reloaded with an empty search so rows reflect the
            // changed follow list.
            notifyDataTask("");
        }

        /**
         * Description： 头部数据
         */
        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            String service = "attention_del";
            String sign = EncryptUtil.getSign(service);
            Head head = new Head();
            head.setService(service);
            head.setAccount(account);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        /**
         * Description： 请求参数
         */
        @Override
        protected Object pinBody() {
            // 请求体
            List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
            // 参数
            Map<String, Object> mHearMap = new HashMap<String, Object>();
            mHearMap.put("userId", userId);
            body.add(mHearMap);
            return body;
        }
    }
}
