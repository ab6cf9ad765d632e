/*
 * Runs a name search against the local database for mSearchType on a background task and passes
 * the result straight to notifyData, even when it is null. getQueryStr builds a pattern with "%"
 * before and after every character. loadDataBase skips empty names and any call made while a
 * search is still running. The static mSelectCodes and mSelectList are held for subclasses.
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
 * 搜索控制器  
 */
public abstract class PersonSearchControl extends BaseActivity {
    protected int mSearchType;
    private LoadDataBase mLoadDataBase;
    protected String mSearchHint;
    /** 最大个数 */
    protected int mMaxCount;
    /** 选中code */
    public static List<String> mSelectCodes;
    /** 选中value */
    public List<BaseCodeModel> mSelectList;

    /**
     * For example, "ab" becomes "%a%b%"; a null or empty name returns "".
     */
    protected String getQueryStr(String name) {
        if (!StringUtil.isEmpty(name)) {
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
     * The name goes to the query unchanged, so callers decide whether to pass it through
     * getQueryStr first. A call made while a search is running is dropped, not queued, so later
     * text may never be searched.
     */
    public void loadDataBase(String name) {
        if (!StringUtil.isEmpty(name)
                && !CommonUtil.isRuning(mLoadDataBase)) {
            mLoadDataBase = new LoadDataBase();
            mLoadDataBase.execute(mSearchType, name);
        }
    }

    protected abstract void notifyData(List<BaseCodeModel> list);

    private void cancelTask(){
        if (mLoadDataBase != null && !mLoadDataBase.isCancelled()) {
            mLoadDataBase.cancel(true);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Here super.onDestroy runs before the task is cancelled.
        super.onDestroy();
        cancelTask();
    }

    private class LoadDataBase extends
            AsyncTask<Object, Void, List<BaseCodeModel>> {

        @Override
        protected List<BaseCodeModel> doInBackground(Object... arg0) {
            // The arguments arrive in the order they were given to execute: mSearchType boxed as
            // an Integer, then the name.
            int type = (Integer) arg0[0];
            String name = (String) arg0[1];
            DBQueryUtils dbq = DBQueryUtils.getInstance(mContext);
            List<BaseCodeModel> list = dbq.getLocalSearchData(type, name);
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseCodeModel> result) {

            super.onPostExecute(result);
            // There is no null or empty check here, so the subclass gets whatever the query
            // returned.
            notifyData(result);
        }

    }

}
