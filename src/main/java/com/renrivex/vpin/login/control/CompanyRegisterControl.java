/*
 * Base activity for registering a company account by email, using two server calls: an
 * availability check and the registration itself. verifyEmialUsable starts the check and
 * commitRegister starts the registration. Each runs only when a network is available and its
 * previous task is not running. Results come back through the abstract setVerifyResult and
 * setRegisterResult. Both tasks build their head through createHead with role "2" and a sign over
 * email, role and service name. onDestroy cancels whichever tasks exist before the activity is
 * torn down.
 */
package com.renrivex.vpin.login.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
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

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************
 * 类描述：企业注册
 * 
 * ***************/
public abstract class CompanyRegisterControl extends BaseActivity
{
    private VerifyAsyncTask mVerifyAsyncTask;

    /**
     * usable is true only when the server reports isUsed as 0. verified is false only when the
     * request itself failed, so the caller can tell a network error from a taken address. A
     * JSONException while reading the result calls neither.
     */
    protected abstract void setVerifyResult(boolean usable, boolean verified);

    /**
     * Receives true only when the first object of the register response has a non-empty userid. An
     * empty response, an empty userid or a parse error gives false.
     */
    protected abstract void setRegisterResult(boolean success);

    /**
     * These fields are for subclasses. The tasks below keep their own email and password values,
     * given at creation, and do not read these.
     */
    protected String mEmail;
    protected String mPassword;
    protected String[] mEmailArgs;
    private RegisterCommitTask mRegisterCommitTask;

    protected void verifyEmialUsable(String email)
    {
        if (NetWorkUtil.isNetWorkConnected(mContext))
        {
            // A second call while the check is running is dropped with no toast and no callback.
            if (!CommonUtil.isRuning(mVerifyAsyncTask))
            {
                mVerifyAsyncTask = new VerifyAsyncTask(email);
                mVerifyAsyncTask.execute();
            }
        } else
        {
            showToast(R.string.error_net_disconnect, mContext);
        }
    }

    // 创建Head
    private Head createHead(String service, String email, String role, String sign)
    {
        Head head = new Head();
        head.setService(service);
        head.setAccount(email);
        head.setRole(role);
        head.setSign(sign);
        return head;
    }

    // 验证邮箱是否可用
    private class VerifyAsyncTask extends JsonPostAsyncTask
    {

        /**
         * Shadows the outer mEmail, so pinHead signs the address passed to verifyEmialUsable.
         */
        private final String mEmail;

        public VerifyAsyncTask(String email)
        {
            super(mContext, "REQUEST_KEY_PLACEHOLDER");
            this.mEmail = email;
        }

        @Override
        protected void requestFailed(String errorMessage, int errorCode)
        {
            showToast(errorMessage, mContext);
            setVerifyResult(false, false);
        }

        @Override
        protected Head pinHead()
        {
            String email = mEmail;
            // Role "2" is fixed for both calls here, while the forgot-password flow takes the role
            // from the launching intent.
            String role = "2";
            String service = "user_isUsed";
            String sign = EncryptUtil.getDefaultSign(email, role, service);
            return createHead(service, email, role, sign);
        }

        @Override
        protected Object pinBody()
        {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            return list;
        }

        @Override
        protected void handleResponse(JSONArray resultExpression)
        {
            if (resultExpression != null && resultExpression.length() > 0)
            {
                try
                {
                    JSONObject result = resultExpression.getJSONObject(0);
                    // isUsed 0 means the address is free. Any other value marks it taken but still
                    // counts as verified.
                    int isUsed = JSONParseUtil.getValue(result, "isUsed", 0);
                    setVerifyResult(isUsed == 0, true);
                } catch (JSONException e)
                {
                    // After a parse error no setVerifyResult call is made.
                    e.printStackTrace();
                }

            } else
            {
                // An empty response is reported as verified but not usable.
                setVerifyResult(false, true);
            }
        }
    }

    private void cancelTask()
    {
        // Only null or already-cancelled tasks are skipped. The two fields are checked
        // independently, so both tasks can be cancelled in one call.
        if (mVerifyAsyncTask != null && !mVerifyAsyncTask.isCancelled())
        {
            mVerifyAsyncTask.cancel(true);
        }
        if (mRegisterCommitTask != null && !mRegisterCommitTask.isCancelled())
        {
            mRegisterCommitTask.cancel(true);
        }
    }

    protected void commitRegister(String email, String password)
    {
        if (NetWorkUtil.isNetWorkConnected(mContext))
        {
            // Same guard as the check: a registration already running makes this call do nothing.
            if (!CommonUtil.isRuning(mRegisterCommitTask))
            {
                mRegisterCommitTask = new RegisterCommitTask(email, password);
                mRegisterCommitTask.execute();
            }
        } else
        {
            showToast(R.string.error_net_disconnect, mContext);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancellation runs before super.onDestroy, so in-flight requests are asked to stop while
        // the activity is still intact.
        cancelTask();
        super.onDestroy();
    }

    // 注册邮箱提交
    private class RegisterCommitTask extends JsonPostAsyncTask
    {
        private final String mEmail;
        private final String mPassword;

        public RegisterCommitTask(String email, String password)
        {
            super(mContext, "REQUEST_KEY_PLACEHOLDER");
            this.mEmail = email;
            this.mPassword = password;
        }

        @Override
        protected void onPreExecute()
        {
            showLoadingDialog(R.string.register_email_committing, mContext, this);
        }

        @Override
        protected void requestFailed(String errorMessage, int errorCode)
        {
            closeLoadingDialog();
            // An empty message gives the generic request error. Otherwise the text
            // StringUtil.getHttpError maps from errorCode is shown, and the raw server message is
            // used if that lookup throws.
            if (StringUtil.isEmpty(errorMessage))
            {
                showToast(getResources().getString(R.string.error_request), mContext);
            } else
            {
                try
                {
                    showToast(StringUtil.getHttpError(mContext, errorCode), mContext);
                } catch (Exception e)
                {
                    showToast(errorMessage, mContext);
                }
            }
        }

        @Override
        protected void handleResponse(JSONArray resultExpression)
        {
            closeLoadingDialog();
            if (resultExpression != null && resultExpression.length() > 0)
            {
                try
                {
                    JSONObject result = resultExpression.getJSONObject(0);
                    // The userid read here acts as proof of success. An empty value counts as a
                    // failed registration.
                    String activityCode = JSONParseUtil.getValue(result, "userid", "");
                    if (StringUtil.isNotEmpty(activityCode))
                    {
                        // registerMap is reached through the class, so the entry marking this
                        // userid as registered outlives this activity.
                        ConfigUtil.registerMap.put(activityCode, true);
                        setRegisterResult(true);
                    } else
                    {
                        setRegisterResult(false);
                    }
                } catch (JSONException e)
                {
                    // A parse error is reported as a failed registration, unlike the email check,
                    // which reports nothing in that case.
                    setRegisterResult(false);
                    e.printStackTrace();
                }
            } else
            {
                setRegisterResult(false);
            }
        }

        @Override
        protected Head pinHead()
        {
            String email = mEmail;
            String role = "2";
            String service = "user_register";
            String sign = EncryptUtil.getDefaultSign(email, role, service);
            return createHead(service, email, role, sign);
        }

        @Override
        protected Object pinBody()
        {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            Map<String, String> map = new HashMap<String, String>();

            // The password is sent as its MD5 hex digest, 32 lowercase hex characters, and not as
            // typed. os is fixed at "1", and both go in a single map inside the list.
            String passwordParam = DigestUtils.md5Hex(mPassword);
            map.put("password", passwordParam);
            map.put("os", "1");
            list.add(map);
            return list;
        }
    }
}
