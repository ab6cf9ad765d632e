/*
 * Searches the local database by name for mSearchType on a background task for single selection,
 * and hands the result to notifyData without filtering it. getQueryStr removes single quotes and
 * then puts "%" before and after every character. loadDataBase ignores empty names and any call
 * made while a query is running. onDestroy cancels the task and drops the reference.
 */
package com.renrivex.vpin.base.control;

import android.os.AsyncTask;

import com.dranebex.activity.BaseActivity;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.provider.DBQueryUtils;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.StringUtil;

import java.util.List;

/** 
 *  搜索控制器  
 */
public abstract class SearchSingleControl extends BaseActivity {
    protected int mSearchType;
    private LoadDataBase mLoadDataBase;
    protected String mSearchHint;
    public List<BaseCodeModel> mSelectList;

    protected String getQueryStr(String name) {
        if (!StringUtil.isEmpty(name)) {
            // Every single quote is removed before the pattern is built; for example, "o'k"
            // becomes "%o%k%".
            name = name.replaceAll("'", "");
            StringBuffer sb = new StringBuffer("%");
            for (int i = 0; i < name.length(); i++) {
                sb.append(name.charAt(i));
                sb.append("%");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * A call made while a query is still running is dropped, so the newest text may go unsearched.
     */
    public void loadDataBase(String name) {
        if (!StringUtil.isEmpty(name)
                && !CommonUtil.isRuning(mLoadDataBase)) {
            mLoadDataBase = new LoadDataBase();
            mLoadDataBase.execute(mSearchType, name);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the task even if it has already finished, which has no effect on it, and then
        // clears the field so a later load makes a new task.
        if (mLoadDataBase != null) {
            mLoadDataBase.cancel(true);
            mLoadDataBase = null;
        }
        super.onDestroy();
    }

    protected abstract void notifyData(List<BaseCodeModel> list);

    private class LoadDataBase extends
            AsyncTask<Object, Void, List<BaseCodeModel>> {

        @Override
        protected List<BaseCodeModel> doInBackground(Object... arg0) {
            // The arguments are read in the order passed to execute: the boxed mSearchType first,
            // then the name string.
            int type = (Integer) arg0[0];
            String name = (String) arg0[1];
            DBQueryUtils dbq = DBQueryUtils.getInstance(mContext);
            List<BaseCodeModel> list = dbq.getLocalSearchData(type, name);
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseCodeModel> result) {

            super.onPostExecute(result);
            // The result, even a null one, is passed to the subclass unchecked.
            notifyData(result);
        }

    }

}
