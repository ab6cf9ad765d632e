/*
 * Base activity for the forgotten-password flow, with four server calls: checking that an email is
 * registered, sending a security code, resetting the password with that code, and resending an
 * activation email. initData reads the login type and email from the launching intent. All four
 * calls use the login type as role, and all but the check sign with that email, so initData has to
 * run first. Each starter method runs its task only when a network is available and the previous
 * task of that kind is not running. Results reach the subclass through the abstract callbacks.
 */
package com.renrivex.vpin.login.control;

import android.content.Intent;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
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
 * @类描述：忘记密码控制类
 * 
 * ***************/
public abstract class ForgetController extends BaseActivity
{
    public static final int MSG_TIMER = 1;
    protected int mEditType = 0;
    /**
     * Starts empty and is replaced by initData. It becomes null if the intent has no login_email,
     * because getStringExtra returns null in that case.
     */
    protected String mEmail = "";
    /**
     * Sent as the role in every request here, turned into its decimal string, e.g. 1 becomes "1".
     * It is 0 when the intent has no login_type.
     */
    protected int mLoginType;
    private ResendEmailTask mResendEmailTask;
    private SendCodeTask mSendCodeTask;
    private ResetPasswordTask mResetPasswordTask;

    protected void initData()
    {
        Intent intent = getIntent();
        // Without an intent both fields keep their initial values.
        if (intent != null)
        {
            mLoginType = intent.getIntExtra("login_type", 0);
            mEmail = intent.getStringExtra("login_email");
        }
    }

    protected void sendCodeTask()
    {
        if (NetWorkUtil.isNetWorkConnected(mContext))
        {
            if (!CommonUtil.isRuning(mSendCodeTask))
            {
                mSendCodeTask = new SendCodeTask();
                mSendCodeTask.execute();
            }
        } else
        {
            showToast(R.string.error_net_disconnect, mContext);
        }
    }

    /**
     * The new password is hashed only when the task builds its body. The code is sent unchanged.
     */
    protected void resetPasswordTask(String newPassword, String code)
    {
        if (NetWorkUtil.isNetWorkConnected(mContext))
        {
            if (!CommonUtil.isRuning(mResetPasswordTask))
            {
                mResetPasswordTask = new ResetPasswordTask(newPassword, code);
                mResetPasswordTask.execute();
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

    private void cancelTask()
    {
        // Only null or already-cancelled tasks are skipped. The four fields are checked
        // independently.
        if (mSendCodeTask != null && !mSendCodeTask.isCancelled())
        {
            mSendCodeTask.cancel(true);
        }
        if (mResetPasswordTask != null && !mResetPasswordTask.isCancelled())
        {
            mResetPasswordTask.cancel(true);
        }
        if (mResendEmailTask != null && !mResendEmailTask.isCancelled())
        {
            mResendEmailTask.cancel(true);
        }
        if (mVerifyAsyncTask != null && !mVerifyAsyncTask.isCancelled())
        {
            mVerifyAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        cancelTask();
    }

    /**
     * Called when the code request fails with error code 403.
     */
    protected abstract void showErrorDialog();

    /**
     * Called after a code request returns, with the loading dialog already closed.
     */
    protected abstract void sendCodeSuccess();

    /**
     * Only ever called here with true, after the reset request returns. Failures show a toast
     * instead.
     */
    protected abstract void setResult(boolean success);

    // 重新发送验证邮件
    protected void resendEmail()
    {
        if (NetWorkUtil.isNetWorkConnected(mContext))
        {
            if (!CommonUtil.isRuning(mResendEmailTask))
            {
                mResendEmailTask = new ResendEmailTask();
                mResendEmailTask.execute();
            }
        } else
        {
            showToast(R.string.error_net_disconnect, mContext);
        }
    }

    private class ResendEmailTask extends JsonPostAsyncTask
    {
        public ResendEmailTask()
        {
            super(mContext, "REQUEST_KEY_PLACEHOLDER");
        }

        @Override
        protected void requestFailed(String errorMessage, int errorCode)
        {
            // This task opens no dialog, so there is none to close. An empty message gives the
            // generic error, and any other failure shows the text mapped from errorCode.
            if (StringUtil.isEmpty(errorMessage))
            {
                showToast(getResources().getString(R.string.error_request), mContext);
            } else
            {
                showToast(StringUtil.getHttpError(mContext, errorCode), mContext);
            }
        }

        @Override
        protected void handleResponse(JSONArray resultExpression)
        {
            // Any response, including an empty array, counts as a successful resend.
            showToast(getResources().getString(R.string.register_resend_email_success), mContext);
        }

        @Override
        protected Head pinHead()
        {
            String email = mEmail;
            // Concatenating with "" turns the int role into its decimal string.
            String role = mLoginType + "";
            String service = "user_activation";
            String sign = EncryptUtil.getDefaultSign(email, role, service);
            Head head = new Head();
            head.setService(service);
            head.setAccount(email);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        @Override
        protected Object pinBody()
        {
            List list = new ArrayList<Map<String, Object>>();
            return list;
        }
    }

    protected void verifyAsyncTask(String email)
    {
        if (NetWorkUtil.isNetWorkConnected(mContext))
        {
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

    /**
     * Receives true when the server reports the email as registered (isUsed not 0), and false when
     * isUsed is 0.
     */
    protected abstract void verifyEmail(boolean flag);

    private VerifyAsyncTask mVerifyAsyncTask;

    /**
     * Gets the server's error text: from the check when its request fails, and from the code
     * request on any failure other than 403.
     */
    protected abstract void setVerifyResult(String message);

    // 验证是否注册
    private class VerifyAsyncTask extends JsonPostAsyncTask
    {
        /**
         * Shadows the outer mEmail, so the check signs the email passed to verifyAsyncTask and not
         * the one from the intent.
         */
        private final String mEmail;

        public VerifyAsyncTask(String email)
        {
            super(mContext, "REQUEST_KEY_PLACEHOLDER");
            this.mEmail = email;
        }

        @Override
        protected void requestFailed(String error, int errorCode)
        {
            // The failure is both toasted and handed to setVerifyResult.
            showToast(error, mContext);
            setVerifyResult(error);
        }

        @Override
        protected Head pinHead()
        {
            String email = mEmail;
            String role = mLoginType + "";
            String service = "user_isUsed_password";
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
            // A null or empty response, or a parse error, calls neither verifyEmail nor
            // setVerifyResult.
            if (resultExpression != null && resultExpression.length() > 0)
            {
                try
                {
                    JSONObject result = resultExpression.getJSONObject(0);
                    int isUsed = JSONParseUtil.getValue(result, "isUsed", 0);
                    System.out.println("result: " + isUsed);
                    // 0不存在 ，1存在
                    if (isUsed == 0)
                    {
                        verifyEmail(false);
                    } else
                    {
                        verifyEmail(true);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    // 提交修改密码
    private class ResetPasswordTask extends JsonPostAsyncTask
    {

        private final String mNewPassword;
        private final String mCode;

        public ResetPasswordTask(String newPassword, String code)
        {
            super(mContext, "REQUEST_KEY_PLACEHOLDER");
            this.mNewPassword = newPassword;
            this.mCode = code;
        }

        @Override
        protected void onPreExecute()
        {
            showLoadingDialog(R.string.forget_saving, mContext, this);
        }

        @Override
        protected void requestFailed(String errorMessage, int errorCode)
        {
            closeLoadingDialog();
            // Unlike the resend task, a non-empty server message is shown as it is, without any
            // errorCode lookup.
            if (StringUtil.isEmpty(errorMessage))
            {
                showToast(getResources().getString(R.string.error_request), mContext);
            } else
            {
                showToast(errorMessage, mContext);
            }
        }

        @Override
        protected void handleResponse(JSONArray resultExpression)
        {
            closeLoadingDialog();
            // Any response, even an empty array, is treated as a successful reset.
            setResult(true);
        }

        @Override
        protected Head pinHead()
        {
            String email = mEmail;
            String role = mLoginType + "";
            String service = "user_resetPassword";
            String sign = EncryptUtil.getDefaultSign(email, role, service);
            return createHead(service, email, role, sign);
        }

        @Override
        protected Object pinBody()
        {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            Map<String, String> map = new HashMap<String, String>();

            // The new password goes out as its MD5 hex digest, next to the security code under
            // authCode, in a single-map list.
            String passwordParam = DigestUtils.md5Hex(mNewPassword);
            map.put("newpassword", passwordParam);
            map.put("authCode", mCode);
            list.add(map);
            return list;
        }

    }

    // 验证码
    private class SendCodeTask extends JsonPostAsyncTask
    {
        public SendCodeTask()
        {
            super(mContext, "REQUEST_KEY_PLACEHOLDER");
        }

        @Override
        protected void onPreExecute()
        {
            showLoadingDialog(R.string.forget_email_sending, mContext, this);
        }

        @Override
        protected void requestFailed(String errorMessage, int errorCode)
        {
            closeLoadingDialog();
            // A 403 opens the subclass's error dialog instead of passing the message on.
            if (errorCode == 403)
            {
                showErrorDialog();

            } else
            {
                setVerifyResult(errorMessage);
            }

        }

        @Override
        protected void handleResponse(JSONArray resultExpression)
        {
            closeLoadingDialog();
            // The response content is not read; its arrival alone counts as the code being sent.
            sendCodeSuccess();

        }

        @Override
        protected Head pinHead()
        {
            String email = mEmail;
            String role = mLoginType + "";
            String service = "user_securityCode";
            String sign = EncryptUtil.getDefaultSign(email, role, service);
            return createHead(service, email, role, sign);
        }

        @Override
        protected Object pinBody()
        {
            // The body is an empty list; only the head carries the email and role.
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            return list;
        }

    }
}
