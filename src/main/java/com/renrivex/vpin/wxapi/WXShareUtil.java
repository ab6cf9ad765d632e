/*
 * Helpers for WeChat sharing. shareReward builds a webpage message with a thumbnail and sends it
 * to a chat or to the timeline through the caller's IWXAPI. The two check methods test install and
 * API support, or timeline support, and show a toast when the check fails. All toasts go through
 * one static Toast, so quick successive messages replace each other instead of queueing.
 */
package com.renrivex.vpin.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享工具类
 * 
 */
public class WXShareUtil {
	
	/**
	 * 分享给微信好友
	 */
	public static final int SHARE_TYPE_FRIEND = 1;
	/**
	 * 分享到朋友圈
	 */
	public static final int SHARE_TYPE_CIRCLE = 0;
	
	/**
	 * 支持微信朋友圈特性的最小sdk
	 */
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Only type 0 (SHARE_TYPE_CIRCLE) posts to the timeline; any other value, for example 1 or 5,
	 * goes to a chat session.
	 */
	public static void shareReward(Context context,IWXAPI api,String webURL, String title,String description, int thumbId,int type) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webURL;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbId);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "webpage" followed by the current millisecond count, which gives each
		// share request its own ID.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if(type == SHARE_TYPE_CIRCLE){
			// 发送到 朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else{
			// 发送到 微信好友
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
	}

	/**
	 * 是否支持微信朋友圈——即分享到朋友圈
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isSupportedToCircle(Context context,IWXAPI api){
		// Compares the SDK level reported by the installed WeChat app with
		// TIMELINE_SUPPORTED_VERSION as plain ints.
		boolean support = api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
		if(!support){
			toast(context, R.string.share_version_error);
		}
		return support;
	}

	/**
	 * 微信是否已安装并支持<br/>
	 * REMEMBER:在调用微信sdk前都应该检测一下
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isWXAppInstalledAndSupported(Context context,IWXAPI api) {
		// Both conditions must hold; if WeChat is missing, the support check is skipped.
		boolean installed = api.isWXAppInstalled() && api.isWXAppSupportAPI();
		if(!installed){
			toast(context, R.string.share_installed_error);
		}
		return installed;
	}
	
	private static String buildTransaction(final String type) {
		// A null type gives only the millisecond count as the ID.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	/**
	 * One static Toast is reused. It keeps the application context of the first context passed
	 * in, and later calls only change its text.
	 */
	protected static Toast mToast;
	/**
	 * 弹出Toast消息,建议用此方法,不要直接调用{@link Toast#show()}<br>
	 * 此方法可以连续弹出Toast而不会等上一次Toast结束后才显示下一次.
	 *
	 * @param stringRes
	 */
	public static void toast(Context context,int stringRes) {
		// A resource ID of 0 shows nothing.
		if (stringRes == 0){
			return;
		}

		if (mToast == null) {
			// Centered gravity is set only when the toast is first made; later calls keep it.
			mToast = Toast.makeText(context.getApplicationContext(), stringRes, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		}else{
			mToast.setText(stringRes);
		}
		mToast.show();
	}
}
