/*
 * Fetches the authorised Weibo user's profile through the SDK's UsersAPI and shares a link as
 * plain text to the Weibo client. One instance holds the first Context passed in and uses it for
 * both.
 */
package com.renrivex.vpin.base.share.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

/******************************************************************** 
 * 微博：读取授权用户的资料，分享链接到微博
 *
 *********************************************************************/
public class AuthWeiboUtil {

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	private static AuthWeiboUtil instance;
	private Context mContext;

	/**
	 * Lazy and unsynchronized; only the first caller's Context is kept.
	 */
	public static AuthWeiboUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AuthWeiboUtil(context);
		}
		return instance;
	}

	public AuthWeiboUtil(Context context) {
		mContext = context;
	}

	/**
	 * 读取授权用户的资料，结果（用户 JSON）交给 listener
	 */
	public void requestUserInfo(Oauth2AccessToken accessToken, RequestListener listener) {
		UsersAPI usersAPI = new UsersAPI(mContext, APP_KEY, accessToken);
		// The uid is parsed as a long, so an empty or non-numeric uid, such as readAccessToken
		// gives when nothing is saved, throws NumberFormatException here.
		usersAPI.show(Long.parseLong(accessToken.getUid()), listener);
	}

	/**
	 * 把链接以文字分享到微博客户端；未安装客户端时只提示
	 * 
	 * @param url 分享的链接
	 * @param icon 分享卡片的图标（文字分享不带图标）
	 */
	public void shareMessage(String url, Drawable icon) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// setPackage limits the send to the Weibo client, so resolveActivity returns null when
		// that client is not installed.
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, url);
		// The kept Context may not be an Activity, so a new task is requested.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(mContext.getPackageManager()) == null) {
			Toast.makeText(mContext, R.string.share_weibo_installed_error, Toast.LENGTH_SHORT).show();
			return;
		}
		mContext.startActivity(intent);
	}
}
