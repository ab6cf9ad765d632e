/*
 * Loads a ranking list for an activity, first from a local store and then from a server, and hands
 * each non-empty result to the subclass through notifyData. The local query runs on a background
 * AsyncTask. When it finishes, it starts the network request, so the cached list appears before
 * the fresh one. A successful response replaces mDataList, notifies the subclass and rewrites the
 * local cache on a separate thread. Both tasks are cancelled in onDestroy.
 */
package com.renrivex.vpin.person.control;

import android.os.AsyncTask;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonRankBean;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PersonGroupRankControl extends BaseActivity {
    /**
     * Shared by both loads and passed to notifyData as the same instance each time; every load
     * clears and refills it rather than replacing it.
     */
    protected List<PersonRankBean> mDataList = new ArrayList<PersonRankBean>();
    private int mStart = 0;
    
    private LoadLocalTask mLoadLocalTask;
    private LoadRankTask mLoadRankTask;

    protected void initData() {
        loadLocalTask();
    }
    
    /**
     * A new local task is started only when isRuning reports that the previous one is not running,
     * so repeated initData calls do not stack queries.
     */
    private void loadLocalTask() {
        if (!CommonUtil.isRuning(mLoadLocalTask)) {
            mLoadLocalTask = new LoadLocalTask();
            mLoadLocalTask.execute();
        }
    }
    private void localRankTask() {
        // When there is no network, only a toast is shown and whatever the cache produced stays
        // displayed.
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
        } 
        else if(!CommonUtil.isRuning(mLoadRankTask)){
            mLoadRankTask = new LoadRankTask();
            mLoadRankTask.execute();
        }
    }
    
    private class LoadLocalTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
            List<PersonRankBean> list = queryUtil.queryRankList("", 2,mStart);
            // Cleared even when the query returns nothing, so an empty cache leaves mDataList
            // empty and notifyData is skipped below.
            mDataList.clear();
            if (list != null && list.size() > 0) {
                mDataList.addAll(list);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mDataList != null && mDataList.size() > 0) {
                notifyData(mDataList);
            }
            // The network refresh is chained here whether or not the cache had rows.
            localRankTask();
        }
    }
    
    private class LoadRankTask extends JsonPostAsyncTask {
        public LoadRankTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }
        
        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.saving, mContext, this);
        }
        
        @Override
        protected void requestFailed(String msg, int code) {
            closeLoadingDialog();
            showToast(msg, mContext);
        }

        @Override
        protected void handleResponse(JSONArray jsonArray) {
            try {
                // Closed before parsing so the dialog is dismissed even when parsing throws.
                closeLoadingDialog();
                List<PersonRankBean> list = parseResult(jsonArray);
                // A null or empty result leaves the displayed list and the cache untouched.
                if (list != null && list.size() > 0) {
                    mDataList.clear();
                    mDataList.addAll(list);
                    notifyData(mDataList);
                    insertRank(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.error_response, mContext);
            }
        }

        @Override
        protected Head pinHead() {
            String accountId=ConfigUtil.getLoginId();
            String roleType=ConfigUtil.getLoginType()+"";
            String service="forum_ranking_list";
            // The signature is derived from the service name alone.
            String Sign=EncryptUtil.getSign(service);
            
            Head h = new Head();
            h.setService(service);
            h.setAccount(accountId);
            h.setRole(roleType);
            h.setSign(Sign);
            return h;
        }

        @Override
        protected Object pinBody() {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            return list;
        }
    }
    
    /**
     * Each element is turned back into a string and parsed as its own JSONObject. Missing or
     * non-numeric counts and sorts become 0, and vip becomes 1 only for the exact string "1"; for
     * example {"vip":"1","validAmount":"12"} gives isVip 1 and count 12. Returns null for a null
     * or empty array.
     */
    private List<PersonRankBean>parseResult(JSONArray result)throws Exception{
        List<PersonRankBean>list=null;
        if (result!=null&&result.length()!=0) {
            list=new ArrayList<PersonRankBean>();
            for (int i = 0; i < result.length(); i++) {
                String jsonData=result.get(i).toString();
                JSONObject resObj=new JSONObject(jsonData);
                PersonRankBean bean=new PersonRankBean();
                bean.setUserId(JSONParseUtil.getValue(resObj, "userId",""));
                bean.setUserName(JSONParseUtil.getValue(resObj, "account",""));
                bean.setCount(StringUtil.stringToInteger(JSONParseUtil.getValue(resObj, "validAmount",""),0));
                bean.setType(StringUtil.stringToInteger(JSONParseUtil.getValue(resObj, "sort",""),0));
                
                String isVIP=JSONParseUtil.getValue(resObj, "vip","");
                bean.setIsVip((byte) (StringUtil.isEqually("1", isVIP)?1:0));
                list.add(bean);
            }
        }
        return list;
    }

    private void cancelTask() {
        // Only tasks that exist and are not already cancelled are cancelled.
        if (mLoadLocalTask != null && !mLoadLocalTask.isCancelled()) {
            mLoadLocalTask.cancel(true);
        }
        if (mLoadRankTask!=null&&!mLoadRankTask.isCancelled()) {
            mLoadRankTask.cancel(true);
        }
    }
    
    @Override
    protected void onDestroy() {
        cancelTask();
        super.onDestroy();
    }
    
    private void insertRank(final List<PersonRankBean> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
                // Replace the cached ranking with the freshly loaded one
                if(queryUtil.delete("rank_list","")){
                    queryUtil.insertRankList(list);
                }
            }
        }).start();
    }
    
    /**
     * Called on the UI thread with mDataList itself, not a copy.
     */
    protected abstract void notifyData(List<PersonRankBean> list);
}
