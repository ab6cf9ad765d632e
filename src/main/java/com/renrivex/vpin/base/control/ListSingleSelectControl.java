/*
 * Reads a flat list for mSearchType from the local database in the background and passes non-empty
 * results to notigyData. initData starts the load and onDestroy cancels it through cancelTask.
 */
package com.renrivex.vpin.base.control;

import android.os.AsyncTask;

import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.CommonUtil;

import java.util.List;

/**
 * 单选  
 */
public abstract class ListSingleSelectControl extends BaseActivity {
    public int mSearchType;

    private LoadExpandListTask mLoadDataTask;

    protected void initData() {
        loadDataBase();
    };

    private void loadDataBase() {
        // A load that is still running blocks a new one, so repeated initData calls do not stack
        // queries.
        if (!CommonUtil.isRuning(mLoadDataTask)) {
            mLoadDataTask = new LoadExpandListTask();
            mLoadDataTask.execute(mSearchType);
        }
    }

    private void cancelTask() {
        if (mLoadDataTask != null && !mLoadDataTask.isCancelled()) {
            mLoadDataTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels before super.onDestroy; a cancelled AsyncTask runs onCancelled instead of
        // onPostExecute, so notigyData is not called afterwards.
        cancelTask();
        super.onDestroy();
    }

    /**
     * @category 通知界面
     */
    protected abstract void notigyData(List<BaseCodeModel> list);

    private class LoadExpandListTask extends
            AsyncTask<Integer, Void, List<BaseCodeModel>> {

        @Override
        protected List<BaseCodeModel> doInBackground(Integer... arg0) {
            int type = arg0[0];
            DBQueryUtils dbq = DBQueryUtils.getInstance(mContext);
            // The empty string means the query applies no name filter.
            return dbq.getLocalSearchData(type, "");
        }

        @Override
        protected void onPostExecute(List<BaseCodeModel> result) {
            super.onPostExecute(result);
            // A null or empty result is never delivered to the subclass.
            if (result != null && result.size() > 0) {
                notigyData(result);
            }
        }

    }
}
