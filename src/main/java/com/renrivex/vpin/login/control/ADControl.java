/*
 * Base activity that asks the server for a page address and hands it to the subclass through
 * showWebView. initData starts a single request when a network is available, and otherwise shows a
 * disconnect toast. The request carries a head with a fixed service name, empty account and role,
 * and an empty list body. The first object of the response array goes through
 * JSONParseUtil.getValue, and the string it returns is passed to showWebView.
 */
package com.renrivex.vpin.login.control;

import com.renrivex.vpin.R;
import com.dranebex.activity.BaseActivity;
import com.dranebex.model.Head;
import com.dranebex.net.JsonPostAsyncTask;
import com.dranebex.utils.CommonUtil;
import com.dranebex.utils.EncryptUtil;
import com.dranebex.utils.JSONParseUtil;
import com.dranebex.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 类描述：广告即时页面控制器。
 * </p>
 * 
 */
public abstract class ADControl extends BaseActivity
{
    protected static final String URL = "http://www.ads.example/jeesite/userfiles/advert.html";

    private GetHttpUrlTask mGetHttpUrlTask;

    /**
     * Runs on the response path with the string read from the first result object, after the
     * loading dialog has closed.
     */
    protected abstract void showWebView(String url);

    protected void initData()
    {
        if (NetWorkUtil.isNetWorkConnected(mContext))
        {
            // A new task is created only when CommonUtil.isRuning reports the held task as not
            // running, so repeated calls do not stack requests.
            if (!CommonUtil.isRuning(mGetHttpUrlTask))
            {
                mGetHttpUrlTask = new GetHttpUrlTask();
                mGetHttpUrlTask.execute();
            }
        } else
        {
            showToast(R.string.error_net_disconnect, mContext);
        }
    }

    private class GetHttpUrlTask extends JsonPostAsyncTask
    {
        @Override
        protected void onPreExecute()
        {
            // The loading dialog opened here is closed on both the failure path and the response
            // path below.
            showLoadingDialog(R.string.loading, mContext, this);
        }

        public GetHttpUrlTask()
        {
            super(mContext, "REQUEST_KEY_PLACEHOLDER");
        }

        @Override
        protected void requestFailed(String errorMessage, int errorCode)
        {
            closeLoadingDialog();
            showToast(errorMessage, mContext);
        }

        @Override
        protected void handleResponse(JSONArray resultExpression)
        {
            try
            {
                closeLoadingDialog();
                // A null or empty array closes the dialog, skips showWebView and shows no message.
                if (resultExpression != null && resultExpression.length() > 0)
                {
                    JSONObject result = resultExpression.getJSONObject(0);
                    String httpUrl = JSONParseUtil.getValue(result, "", "");
                    showWebView(httpUrl);
                }
            } catch (Exception e)
            {
                // Any exception in the block, including one thrown inside showWebView, ends in the
                // generic request-error toast.
                showToast(R.string.error_request, mContext);
            }
        }

        @Override
        protected Head pinHead()
        {
            String service = "util_advertisement_url";
            String account = "";
            String role = "";
            // The sign is computed from the empty account and role and an empty third argument,
            // not from the service name set on the head.
            String sign = EncryptUtil.getDefaultSign(account, role, "");
            Head head = new Head();
            head.setService(service);
            head.setAccount(account);
            head.setRole(role);
            head.setSign(sign);
            return head;
        }

        @Override
        protected Object pinBody()
        {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // The body is an empty list; the request is described only by its head.
            return list;
        }

    }
}
