/*
 * Logs in to QQ and fetches the user's profile through the Tencent SDK. loginQQ creates the shared
 * Tencent client on first call. If a valid session with an openid exists, it requests user info
 * directly. Otherwise it starts the SDK login, and LoginListener stores the returned token and
 * openid before requesting user info. Either way, the caller's listener receives the user-info
 * result, while login errors and cancellation are not passed on to it.
 */
package com.renrivex.vpin.base.share.tecent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/******************************************************************** 
 * 腾讯分享，
 *
 *********************************************************************/
public class TecentUtil {
	private static final String TAG = "TecentUtil";
	private static TecentUtil mTecentUtil;
	
	/**
	 * Static, so it is shared by every TecentUtil; getTencent returns null until loginQQ has
	 * created it.
	 */
	public static Tencent mTencent;
	
	private Context mContext;
	
	public static TecentUtil getInstance(Context context){
		if(mTecentUtil == null){
			mTecentUtil = new TecentUtil(context);
		}
		return mTecentUtil;
	}
	
	public TecentUtil(Context context){
		mContext = context;
	}
	
	public Tencent getTencent(){
		return mTencent;
	}
	
	public void loginQQ(Activity activity, IUiListener listener){
		if(mTencent == null){
			mTencent = Tencent.createInstance(TecentConstants.QQ_APP_ID, mContext);
		}
		// ready is false when the session is invalid or has no openid, and in that case a full
		// login is started.
		if(!ready(mContext)){
			mTencent.login(activity, "all", new LoginListener(listener));
		}else{
			UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
			info.getUserInfo(listener);
		}
	}
	public void logOutQQ(Activity activity){
		if(mTencent != null){
			mTencent.logout(activity);
		}
	}
	
    private boolean ready(Context context) {  
        boolean ready = false;  
        if (mTencent != null) {  
            boolean isSessionValid = mTencent.isSessionValid();  
            // Because of the short-circuit, the openid is read only when the session is valid.
            boolean hasOpenId = isSessionValid && mTencent.getQQToken().getOpenId() != null;  
            ready = isSessionValid && hasOpenId;  
            if (!ready)  
                Log.e(TAG, "login and get openId first, please!");  
        }  
        return ready;  
    }
    private void initOpenidAndToken(JSONObject jsonObject) {  
        try {  
            // getString throws if any key is missing, and the catch drops it; token and openid are
            // set only when all three values are non-empty.
            String token = jsonObject.getString("access_token");  
            String expires = jsonObject.getString("expires_in");  
            String openId = jsonObject.getString("openid");  
  
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)  
                    && !TextUtils.isEmpty(openId)) {  
                mTencent.setAccessToken(token, expires);  
                mTencent.setOpenId(openId);  
            }  
        } catch(Exception e) {  
        }  
    }  
	 /**
	  * Returns true only when the package is found, the same check as YXShareUtil.checkApp.
	  */
	 public boolean checkApp(Context context,String packName){
		   PackageInfo packageInfo = null;  
         try {  
        	   packageInfo = context.getPackageManager().getPackageInfo(packName, 0);  
           } catch (PackageManager.NameNotFoundException e) {  
           }  
           return packageInfo != null;  
	}
	
	
    private class LoginListener implements IUiListener {
    	
    	private IUiListener uiListener;
    	
    	public LoginListener(IUiListener listener){
    		uiListener = listener;
    	}
		

		@Override
		public void onError(UiError error) {
		}

		@Override
		public void onComplete(Object obj) {
			// A null result or an empty JSON object shows a failure toast, and uiListener is not
			// called in either case.
			if(obj == null){
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jsonObject = (JSONObject)obj;
				if(jsonObject != null && jsonObject.length() == 0){
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				}else{
					// The token and openid must be stored before UserInfo reads them from
					// getQQToken.
					initOpenidAndToken((JSONObject)obj);
					UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
					info.getUserInfo(uiListener);
				}
			}
		}

		@Override
		public void onCancel() {
		}
    	
    }
}
