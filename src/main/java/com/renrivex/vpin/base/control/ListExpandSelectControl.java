/*
 * Loads two-level selection data for mSearchType from the local database on a background task and
 * gives it to the subclass through notigyData. It also tracks which codes are already selected.
 * initData prepares mSelectList and the static mSelectCodes, copies each selected item's code into
 * mSelectCodes, and then starts the load. onDestroy cancels the load and clears mSelectCodes.
 */
package com.renrivex.vpin.base.control;

import android.os.AsyncTask;

import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  支持发布职位功能  
 */

public abstract class ListExpandSelectControl extends BaseActivity {
    public int mSearchType;
    private LoadExpandListTask mLoadDataTask;

    /** 最大个数 */
    public int mMaxCount;
    /** 选中code */
    public static List<String> mSelectCodes;
    /** 选中value */
    public List<BaseCodeModel> mSelectList;

    /**
     * @category 初始化数据
     */
    protected void initData() {

        // A null or empty selection is replaced with a new list, so the loop below never reads
        // null.
        if (mSelectList == null || mSelectList.size() == 0) {
            mSelectList = new ArrayList<BaseCodeModel>();
        }
        // mSelectCodes is created only when null; an existing list is kept, and the loop appends
        // to it rather than replacing it.
        if (mSelectCodes == null) {
            mSelectCodes = new ArrayList<String>();
        }
        for (int i = 0; i < mSelectList.size(); i++) {
            mSelectCodes.add(mSelectList.get(i).code);
        }
        loadDataBase();
    };

    /**
     * @category 销毁任务
     */
    @Override
    protected void onDestroy() {
        if (mLoadDataTask != null && !mLoadDataTask.isCancelled()) {
            mLoadDataTask.cancel(true);
        }
        // The list is static and shared by all instances; nulling it here makes the next initData
        // create a new one.
        mSelectCodes = null;
        super.onDestroy();
    }

    /** 加载本地数据 */
    private void loadDataBase() {
        if (!CommonUtil.isRuning(mLoadDataTask)) {
            mLoadDataTask = new LoadExpandListTask();
            mLoadDataTask.execute(mSearchType);
        }
    }

    /**
     * @category 通知界面
     */
    protected abstract void notigyData(Map<String, Object> map);

    private class LoadExpandListTask extends
            AsyncTask<Integer, Void, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Integer... arg0) {
            int type = arg0[0];
            DBQueryUtils dbq = DBQueryUtils.getInstance(mContext);
            return dbq.getLocalSelectData(type);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // The subclass is notified only when the map has both a "parent" key and a "child"
            // key; any other result is dropped silently.
            if (result != null && result.containsKey("parent")
                    && result.containsKey("child")) {
                notigyData(result);
            }
        }

    }
}
