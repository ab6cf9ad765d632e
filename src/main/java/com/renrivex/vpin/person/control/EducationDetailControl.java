/*
 * Loads the logged-in user's education list from the remote query service, keeps it in
 * mPersonEducations for the subclass to show, and replaces the local person_education table with
 * the result. initData makes sure the list is non-null and asks the subclass to draw it once.
 * queryEducations then starts a signed JsonPostAsyncTask whose response is parsed into
 * PersonEducation objects. Success sets isUpdate and refreshes the view before the table rewrite
 * runs on a separate thread; failure shows a toast and redraws the list as it already was.
 */
package com.renrivex.vpin.person.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.model.PersonEducation;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.provider.PersonQueryUtil;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class EducationDetailControl extends BaseActivity {

    /**
     * Set true after a successful query; initData may set it false when a registered id logs in
     * for the first time.
     */
    protected boolean isUpdate = false;
    /**
     * The list is cleared and refilled in place rather than reassigned, so a view holding this
     * reference sees the new entries.
     */
    protected List<PersonEducation> mPersonEducations;
    protected int mPosition;

    private QueryEducationsTask mQueryEducationsTask;

    protected void initData() {
        // containsKey is checked before get, so a login id with no entry in registerMap is never
        // unboxed.
        if (ConfigUtil.mFirstLogin && ConfigUtil.registerMap.containsKey(ConfigUtil.getLoginId())
                && ConfigUtil.registerMap.get(ConfigUtil.getLoginId())) {
            isUpdate = false;
        }
        if (mPersonEducations == null) {
            mPersonEducations = new ArrayList<PersonEducation>();
        }
        // Called even before any query, so the subclass can draw the current list, which may be
        // empty.
        notifyDataList();
    }

    protected void queryEducations() {
        if (!NetWorkUtil.isNetWorkConnected(mContext)) {
            showToast(R.string.error_net_disconnect, mContext);
            return;
        }
        if (CommonUtil.isRuning(mQueryEducationsTask)) {
            return;
        }
        mQueryEducationsTask = new QueryEducationsTask();
        mQueryEducationsTask.execute();
    }

    /**
     * 删除本地单项教育经历
     * 
     * @param education
     */
    protected void deleteEducation(final PersonEducation education) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                PersonQueryUtil queryUtil = PersonQueryUtil.getInstance(mContext);
                queryUtil.deleteEducation(education);
            }
        }).start();
    }

    /**
     * 解析返回结果
     */
    private List<PersonEducation> parseResult(JSONArray array) throws Exception {
        // Returns null, not an empty list, for a null or empty array; handleResponse turns that
        // into an empty list.
        List<PersonEducation> educations = null;
        if (array != null && array.length() > 0) {
            educations = new ArrayList<PersonEducation>();
            for (int i = 0; i < array.length(); i++) {
                // Each element is rebuilt from its string form. An element that is not an object
                // throws, and handleResponse catches it before the list is touched.
                String json = array.get(i).toString();
                JSONObject jsonObject = new JSONObject(json);
                PersonEducation education = new PersonEducation();
                // Each key is read with "" passed as the fallback.
                education.setId(JSONParseUtil.getValue(jsonObject, "eduId", ""));
                education.setEndTime(JSONParseUtil.getValue(jsonObject, "endTime", ""));
                education.setSchool(JSONParseUtil.getValue(jsonObject, "univName", ""));
                education.setSchoolCode(JSONParseUtil.getValue(jsonObject, "univCode", ""));
                education.setProfession(JSONParseUtil.getValue(jsonObject, "majorName", ""));
                education.setProfessionCode(JSONParseUtil.getValue(jsonObject, "majorCode", ""));
                education.setBack(JSONParseUtil.getValue(jsonObject, "eduCode", ""));
                educations.add(education);
            }

        }
        return educations;
    }

    /**
     * 更新数据库
     * 
     * @param educations
     */
    private void updateLocalData(final List<PersonEducation> educations) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                PersonQueryUtil util = new PersonQueryUtil(mContext);
                // Clears person_education with an empty condition and inserts only if the delete
                // reports true, so a failed delete leaves the old rows in place.
                boolean deleted = util.delete("person_education", "");
                if (deleted) {
                    util.insertEducation(educations);
                }
            }
        }).start();
    }

    private void cancelTask() {
        if (mQueryEducationsTask != null && !mQueryEducationsTask.isCancelled()) {
            mQueryEducationsTask.cancel(true);
        }
    }
    
    @Override
    protected void onDestroy() {
        cancelTask();
        super.onDestroy();
    }

    protected abstract void notifyDataList();

    /**
     * 查询教育经历数据
     */
    private class QueryEducationsTask extends JsonPostAsyncTask {

        public QueryEducationsTask() {
            super(mContext, ConfigUtil.getLoginKey());
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog(R.string.loading, mContext, this);
        }

        @Override
        protected void requestFailed(String errorMessage, int resultCode) {
            closeLoadingDialog();
            showToast(errorMessage, mContext);
            // The view is redrawn from the list as it already was.
            notifyDataList();
        }

        @Override
        protected void handleResponse(JSONArray array) {
            closeLoadingDialog();
            try {
                List<PersonEducation> educations = parseResult(array);
                // An empty result is treated as an empty list, so the in-memory list, the view
                // and the local table are all cleared.
                if (educations == null || educations.size() == 0) {
                    educations = new ArrayList<PersonEducation>();
                }
                // Cleared and refilled rather than reassigned, so the reference given to the
                // subclass stays valid.
                mPersonEducations.clear();
                mPersonEducations.addAll(educations);
                isUpdate = true;
                notifyDataList();
                // A copy is passed so the background insert is unaffected by later changes to
                // mPersonEducations.
                updateLocalData(new ArrayList<PersonEducation>(mPersonEducations));
            } catch (Exception e) {
                // On a parse error the list is left unchanged and the view is not refreshed.
                e.printStackTrace();
            }
        }

        @Override
        protected Head pinHead() {
            String loginId = ConfigUtil.getLoginId();
            String loginType = ConfigUtil.getLoginType() + "";
            String service = "vitae_education_query";
            String sign = EncryptUtil.getSign(service);

            Head head = new Head();
            head.setService(service);
            head.setAccount(loginId);
            head.setRole(loginType);
            head.setSign(sign);

            return head;
        }

        @Override
        protected Object pinBody() {
            // The body is an empty list; only the head carries the account and role.
            List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
            return list;
        }

    }
}
