/*
 * Queries average pay for the selected industry, position and city, and turns the reply into chart
 * series. queryPayTask starts a salary_query QueryPayTask when online and none is running. Its
 * body reads the code of mBusiModel, mPostModel and mAddrModel, so all three must be set first.
 * handleResponse rebuilds mFormList from parseResult and calls notifyFormData whether rows came
 * back, none did, or parsing threw. getPayData then splits mFormList into the parallel lists
 * mSpaceList and mEmployeeList.
 */
package com.renrivex.vpin.person.control;

import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.fragment.BaseEditFragment;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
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

/***
 * 薪资查询的公共方法
 */
public abstract class PersonPayController extends BaseEditFragment {
    // 行业,职位,城市
    protected BaseCodeModel mBusiModel, mPostModel, mAddrModel;
    // 行业,职位,城市选中状态
    protected static final int BUSI_STATE = 1, POST_STATE = 2, ADDR_STATE = 3;
    // 表更新数据
    protected List<Map<String, String>> mFormList = new ArrayList<Map<String, String>>();

    /**
     * Average pay for each row of mFormList, at the same index as that row's workExp label in
     * mSpaceList; only getPayData fills it.
     */
    protected List<Integer> mEmployeeList = new ArrayList<Integer>();
    protected List<String> mSpaceList = new ArrayList<String>();
    // 查询薪资
    private QueryPayTask mQueryPayTask;
    protected String mKeyValue;

    // 工作年限
    protected String[] getWorkAgeItems() {
        // Builds 11 labels: index 0 is the unlimited choice, then one label per year from 1 to 10.
        // Each label is the number followed by the year and up strings, so i = 3 gives "3" plus
        // those two strings.
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.company_issue_unlimited));
        for (int i = 1; i <= 10; i++) {
            String str = i + "" + getResources().getString(R.string.year) + ""
                    + getResources().getString(R.string.up);
            list.add(str);
        }
        String[] items = new String[list.size()];
        return list.toArray(items);
    }

    // 查询薪资
    protected void queryPayTask() {
        if (!NetWorkUtil.isNetWorkConnected(mActivity)) {
            Toast.makeText(mActivity, R.string.error_net_disconnect,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!CommonUtil.isRuning(mQueryPayTask)) {
                mQueryPayTask = new QueryPayTask();
                mQueryPayTask.execute();
            }
        }
    }

    // 解析返回结果
    private List<Map<String, String>> parseResult(JSONArray data)
            throws Exception {
        List<Map<String, String>> list = null;
        // Returns null, not an empty list, for a null or empty array; handleResponse treats null
        // and empty the same way.
        if (data != null && data.length() != 0) {
            list = new ArrayList<Map<String, String>>();
            for (int i = 0, length = data.length(); i < length; i++) {
                // Each element is turned back into text and parsed again as a JSONObject; an
                // element that is not an object throws, and handleResponse catches that.
                String str = data.get(i).toString();
                JSONObject object = new JSONObject(str);
                Map<String, String> map = new HashMap<String, String>();
                // A missing key is stored as an empty string, so every map has all three keys.
                map.put("workExp", JSONParseUtil.getValue(object, "workExp", ""));
                map.put("averagePay", JSONParseUtil.getValue(object, "averagePay", ""));
                map.put("sort", JSONParseUtil.getValue(object, "sort", ""));
                list.add(map);
            }
        }
        return list;
    }

    // 绘制图表数据
    protected void getPayData() {
        // Both lists are cleared first, so repeated calls rebuild them rather than append to them.
        mEmployeeList.clear();
        mSpaceList.clear();
        for (int i = 0; i < mFormList.size(); i++) {
            Map<String, String> map = mFormList.get(i);
            String workExp = map.get("workExp");
            mSpaceList.add(workExp);
            // A missing or non-numeric averagePay is passed to stringToInteger with 0 as the
            // default.
            int averagePay = StringUtil.stringToInteger(map.get("averagePay"), 0);
            mEmployeeList.add(averagePay);
        }
    }

    // 取消任务
    private void cancelTask() {
        if (mQueryPayTask != null && !mQueryPayTask.isCancelled()) {
            mQueryPayTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTask();
    }

    private class QueryPayTask extends JsonPostAsyncTask {
        public QueryPayTask() {
            super(mActivity, ConfigUtil.getLoginKey());
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.loading, mActivity, this);
        }

        @Override
        protected void requestFailed(String errorMessage, int requestCode) {
            closeLoadingDialog();
            Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void handleResponse(JSONArray data) {
            closeLoadingDialog();
            try {
                // Each reply replaces mFormList, so a reply with no rows leaves it empty.
                mFormList.clear();
                List<Map<String, String>> list = parseResult(data);
                if (list != null && list.size() > 0) {
                    mFormList.addAll(list);
                } else {
                    Toast.makeText(mActivity, R.string.person_pay_no_data,
                            Toast.LENGTH_SHORT).show();
                }
                // notifyFormData also runs after an empty reply, so the subclass redraws with no
                // rows.
                notifyFormData();
            } catch (Exception e) {
                // A parse failure is reported the same way as no data; mFormList stays empty
                // because clear ran before parseResult threw.
                Toast.makeText(mActivity, R.string.person_pay_no_data,
                        Toast.LENGTH_SHORT).show();
                notifyFormData();
            }
        }

        @Override
        protected Head pinHead() {
            String account = ConfigUtil.getLoginId();
            String role = String.valueOf(ConfigUtil.getLoginType());
            // Same head layout as the other requests; only the service name, and so the sign,
            // differs.
            String operate = "salary_query";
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
            // All three models must be non-null by the time the body is built, or building it
            // throws.
            map.put("industryCode", mBusiModel.code);
            map.put("positionCode", mPostModel.code);
            map.put("cityCode", mAddrModel.code);
            list.add(map);
            return list;
        }
    };

    // 通知表更新
    protected abstract void notifyFormData();
}
