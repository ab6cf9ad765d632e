/*
 * Provides a flat list of code/name items for mSearchType and passes it to the subclass through
 * notityData. For type 107 the list comes from a "base_skill_query" POST that carries one
 * positionCode for each comma-separated code in mPostCode; all other types read the local
 * database. Both paths refill the shared mDataList only when the result is non-empty, so an empty
 * answer leaves the previous items in place. initData also copies the codes of mSelectList into
 * the static mSelectCodes. onDestroy clears mSelectCodes and cancels both tasks.
 */
package com.renrivex.vpin.base.control;

import android.os.AsyncTask;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.DBQueryUtils;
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

/**
 * 平面列表选择公有控制器  
 */
public abstract class ListSelectControl extends BaseActivity {

    public int mSearchType;
    private LoadExpandListTask mLoadDataTask;
    public List<BaseCodeModel> mSelectList;
    /**
     * The same list object is passed to notityData every time. It is cleared and refilled, never
     * reassigned, so a subclass holding the reference sees the new items.
     */
    public List<BaseCodeModel> mDataList = new ArrayList<BaseCodeModel>();
    /** 最大个数 */
    public int mMaxCount;
    /** 选中code */
    public static List<String> mSelectCodes;
    /**
     * Comma-separated position codes, used only for the type 107 network query.
     */
    public String mPostCode;
    private QueryKnowLedgeTask mQueryKnowLedgeTask;

    /**
     * @category 初始化数据
     */
    protected void initData() {

        // A null or empty selection becomes a new list, so the loop below can run safely.
        if (mSelectList == null || mSelectList.size() == 0) {
            mSelectList = new ArrayList<BaseCodeModel>();
        }
        // An empty mSelectCodes is also replaced here; a non-empty one left from earlier is kept
        // and appended to.
        if (mSelectCodes == null || mSelectCodes.size() == 0) {
            mSelectCodes = new ArrayList<String>();
        }
        for (int i = 0; i < mSelectList.size(); i++) {
            mSelectCodes.add(mSelectList.get(i).code);
        }

        // 知识标签从网络读取，其余从本地数据库读取
        if (mSearchType == 107) {
            queryKnowLedge(mPostCode);
        } else {
            loadDataBase();
        }

    };

    /**
     * @category 销毁任务
     */
    @Override
    protected void onDestroy() {
        if (mLoadDataTask != null && !mLoadDataTask.isCancelled()) {
            mLoadDataTask.cancel(true);
        }
        if (mQueryKnowLedgeTask != null && !mQueryKnowLedgeTask.isCancelled()) {
            mQueryKnowLedgeTask.cancel(true);
        }
        mSelectCodes = null;
        super.onDestroy();
    }

    /** 加载本地数据 */
    private void loadDataBase() {
        // A call made while a load is still running is ignored rather than queued.
        if (!CommonUtil.isRuning(mLoadDataTask)) {
            mLoadDataTask = new LoadExpandListTask();
            mLoadDataTask.execute(mSearchType);
        }
    }

    /**
     * @category 通知界面
     */
    protected abstract void notityData(List<BaseCodeModel> list);

    private class LoadExpandListTask extends
            AsyncTask<Integer, Void, List<BaseCodeModel>> {

        @Override
        protected List<BaseCodeModel> doInBackground(Integer... arg0) {
            int type = arg0[0];
            DBQueryUtils dbq = DBQueryUtils.getInstance(mContext);
            // Passes an empty search string, so the query is not narrowed by name.
            return dbq.getLocalSearchData(type, "");
        }

        @Override
        protected void onPostExecute(List<BaseCodeModel> result) {
            super.onPostExecute(result);
            // A null or empty result leaves mDataList and the screen unchanged.
            if (result != null && result.size() > 0) {
                mDataList.clear();
                mDataList.addAll(result);
                notityData(mDataList);
            }
        }

    }

    /**
     * 知识标签去网络读取数据
     */
    protected void queryKnowLedge(String postCode) {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            // When offline, only a toast is shown and notityData is not called.
            showToast(R.string.error_net_disconnect, mContext);
        } else if (!CommonUtil.isRuning(mQueryKnowLedgeTask)) {
            mQueryKnowLedgeTask = new QueryKnowLedgeTask(postCode);
            mQueryKnowLedgeTask.execute();
        }

    }

    private class QueryKnowLedgeTask extends JsonPostAsyncTask {

        private String postCode;

        public QueryKnowLedgeTask(String postCode) {
            super(mContext, ConfigUtil.getLoginKey());
            this.postCode = postCode;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.loading, mContext, this);
        }

        @Override
        protected void requestFailed(String error, int code) {
            closeLoadingDialog();
            showToast(error, mContext);
        }

        @Override
        protected void handleResponse(JSONArray jsonA) {
            closeLoadingDialog();
            // Any exception while parsing is caught after the dialog has closed; mDataList stays
            // as it was and no message is shown.
            try {
                List<BaseCodeModel> list = parseResult(jsonA);
                if (list != null && list.size() > 0) {
                    mDataList.clear();
                    mDataList.addAll(list);
                    notityData(mDataList);
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = ConfigUtil.getLoginType() + "";
            // Fixed service name. As in the other controllers, the sign comes from EncryptUtil
            // over the service name.
            String service = "base_skill_query";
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
            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
            Map<String, Object> map;
            // For example, postCode "12,34" gives [{positionCode:12},{positionCode:34}]; an empty
            // postCode sends an empty list.
            if (StringUtil.isNotEmpty(postCode)) {
                List<String> codes = StringUtil.getStringList(postCode, ",");
                if (codes != null) {
                    for (int i = 0; i < codes.size(); i++) {
                        map = new HashMap<String, Object>();
                        map.put("positionCode", codes.get(i));
                        mapList.add(map);
                    }
                    return mapList;
                }
            }
            return mapList;
        }
    }

    /**
     * 解析数据
     */
    private List<BaseCodeModel> parseResult(JSONArray jsonA) throws Exception {
        // Returns null for a null or empty array, which handleResponse treats the same as no data.
        if (jsonA != null && jsonA.length() != 0) {
            List<BaseCodeModel> list = new ArrayList<BaseCodeModel>();
            for (int i = 0; i < jsonA.length(); i++) {
                // Each element is turned into a string and parsed again as a JSONObject; skillCode
                // and skillName are read with "" as the fallback argument.
                String res = jsonA.get(i).toString();
                JSONObject jsonObject = new JSONObject(res);
                BaseCodeModel model = new BaseCodeModel();
                model.code = JSONParseUtil.getValue(jsonObject, "skillCode", "");
                model.name = JSONParseUtil.getValue(jsonObject, "skillName", "");
                list.add(model);
            }
            return list;
        }
        return null;
    }
}
