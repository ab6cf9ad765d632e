/*
 * Loads two-level selection data for mSearchType from the local database on a background task and
 * passes it to the subclass's notigyData. Unlike the multi-select controller, it keeps no
 * selection state. initData starts the load unless one is already running, and onDestroy cancels
 * it.
 */
package com.renrivex.vpin.base.control;

import android.os.AsyncTask;

import com.dranebex.activity.BaseActivity;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.CommonUtil;

import java.util.Map;

/**
 * 支持单选  
 */
public abstract class ListSingleExpandControl extends BaseActivity {
    public int mSearchType;
    private LoadExpandListTask mLoadDataTask;

    /**
     * @category 初始化数据
     */
    protected void initData() {
        loadDataBase();
    };

    /**
     * @category 销毁任务
     */
    @Override
    protected void onDestroy() {
        // Once the AsyncTask is cancelled, it runs onCancelled instead of onPostExecute, so
        // notigyData is not reached after the screen is destroyed.
        if (mLoadDataTask != null && !mLoadDataTask.isCancelled()) {
            mLoadDataTask.cancel(true);
        }
        super.onDestroy();
    }

    /** 加载本地数据 */
    private void loadDataBase() {
        // A call made while a load is still running is ignored.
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
            // Notifies only when both the "parent" and "child" keys are present; a null or
            // incomplete map is dropped.
            if (result != null && result.containsKey("parent")
                    && result.containsKey("child")) {
                notigyData(result);
            }
        }

    }

}
