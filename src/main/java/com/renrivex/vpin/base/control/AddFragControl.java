/*
 * Sends the tags the user added to the server as one POST request, with the service name and body
 * shape chosen by mSearchType. saveFragData checks the network and then starts a SaveFragTask,
 * unless one is still running. The task builds its header through getService and getHead, and
 * builds its body from mAddList, mSearchType and mPosCode. It shows a loading dialog while the
 * request is out, and after a response it closes the dialog and calls the subclass's saveSuccess.
 * Subclasses should set mSearchType and mAddList before calling saveFragData, and also mPosCode
 * for type 107.
 */
package com.renrivex.vpin.base.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 *  有添加标签功能的控制器  
 */
public abstract class AddFragControl extends BaseActivity {
    
    /** 关键字 搜索类型 */
    public int mSearchType;
    /** 用户添加的标签 */
    protected List<String> mAddList;
    
    /** 关键字对应的职业编号 */
    public String mPosCode;
    
    /**
     * Keeps the last task started, so a second call while it is still running does not send a
     * duplicate request.
     */
    private SaveFragTask mSaveFragTask;

    /**
     * 保存用户添加的标签
     */
    protected void saveFragData() {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            // When offline, only a toast is shown: nothing is sent and saveSuccess is not called.
            showToast(R.string.error_net_disconnect, mContext);
        } else if (!CommonUtil.isRuning(mSaveFragTask)) {
            mSaveFragTask = new SaveFragTask();
            mSaveFragTask.execute();
        }
    }

    /**
     * Called from handleResponse after the loading dialog closes; the returned JSON array is never
     * inspected.
     */
    protected abstract void saveSuccess();

    private class SaveFragTask extends JsonPostAsyncTask {

        public SaveFragTask() {
            super(mContext, ConfigUtil.getLoginKey());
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
            saveSuccess();
        }

        @Override
        protected Head pinHead() {
            // The service name follows mSearchType; any type other than 104, 107, 110 or 113 gives
            // the empty service string.
            String service = getService(mSearchType);
            return getHead(service);
        }

        @Override
        protected Object pinBody() {
            // The body is a list of maps. For 104, 113 and 110 there is one map per tag, e.g.
            // mAddList ["A","B"] with type 110 gives [{certName:A},{certName:B}]. A null mAddList
            // or an unmatched type sends an empty list.
            List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
            Map<String, Object> map;
            if (mAddList != null) {
                for (int i = 0; i < mAddList.size(); i++) {
                    switch (mSearchType) {
                    case 104:
                    case 113:
                        map = new HashMap<String, Object>();
                        map.put("positionName", mAddList.get(i));
                        mapList.add(map);
                        break;
                    case 107:
                        // For type 107 each tag expands to one map per position code. For example,
                        // mPosCode "12,34" and tag "X" add {positionId:12, skillName:X} and
                        // {positionId:34, skillName:X}.
                        mapList.addAll(getKnowledgeMapList(mPosCode, mAddList
                                .get(i)));
                        break;
                    case 110:

                        map = new HashMap<String, Object>();
                        map.put("certName", mAddList.get(i));
                        mapList.add(map);

                        break;
                    }
                }
                return mapList;
            }
            return mapList;
        }

    }

    /**
     * 知识标签参数
     */
    private List<Map<String, Object>> getKnowledgeMapList(String postCode,
            String certName) {
        // If postCode fails StringUtil.isNotEmpty, or the split returns null, the result is an
        // empty list, so a skill tag with no position codes adds nothing to the body.
        Map<String, Object> map;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (StringUtil.isNotEmpty(postCode)) {
            List<String> codes = StringUtil.getStringList(postCode, ",");
            if (codes != null) {
                for (int i = 0; i < codes.size(); i++) {
                    map = new HashMap<String, Object>();
                    map.put("positionId", codes.get(i));
                    map.put("skillName", certName);
                    list.add(map);
                }
            }
        }
        return list;
    }

    /**
     * head参数
     */
    private Head getHead(String service) {
        // The header carries the login id as the account, the login type turned into a string, and
        // a sign that EncryptUtil computes from the service name alone.
        String account = ConfigUtil.getLoginId();
        String role = ConfigUtil.getLoginType() + "";
        String sign = EncryptUtil.getSign(service);
        Head head = new Head();
        head.setService(service);
        head.setAccount(account);
        head.setRole(role);
        head.setSign(sign);
        return head;
    }

    /**
     * 根据搜索类型获取接口服务名
     */
    private String getService(int searchType) {
        // Stays empty when the search type matches no case below.
        String service = "";
        // Switches on the field mSearchType; its only caller passes that same field, so the
        // searchType argument always holds the same value.
        switch (mSearchType) {
        case 113:
        case 104:
            
            service = "collect_position_add";
            break;
        case 107:
            service = "collect_skill_add";
            break;
        case 110:

            service = "collect_cert_add";
            break;
        }

        return service;

    }
}
