/*
 * Shares a web page to WeChat as a chat message or a Moments post through the Tencent SDK. The
 * single instance registers with the SDK lazily on the first sendReq and keeps that API object for
 * later sends.
 */
package com.renrivex.vpin.base.share.tecent;

import android.content.Context;
import android.graphics.Bitmap;

import com.renrivex.vpin.wxapi.Util;
import com.renrivex.vpin.wxapi.WXShareUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/******************************************************************** 
 * 微信分享：网页分享给微信好友或朋友圈
 *
 *********************************************************************/
public class WXUtil {

	private static WXUtil instance;
	private Context mContext;
	private IWXAPI mWXApi;

	/**
	 * Lazy and unsynchronized; only the first caller's Context is kept.
	 */
	public static WXUtil getInstance(Context context) {
		if (instance == null) {
			instance = new WXUtil(context);
		}
		return instance;
	}

	public WXUtil(Context context) {
		mContext = context;
	}

	private void regToWx() {
		mWXApi = WXAPIFactory.createWXAPI(mContext, TecentConstants.WEIXIN_APP_ID);
		mWXApi.registerApp(TecentConstants.WEIXIN_APP_ID);
	}

	/**
	 * 分享网页
	 * 
	 * @param text 描述
	 * @param thumb 缩略图
	 * @param title 标题
	 * @param webPageUrl 网页地址
	 * @param isTimeline true 分享到朋友圈，false 分享给好友
	 * @param needRecycle 发送后是否回收 thumb
	 */
	public void sendReq(String text, Bitmap thumb, String title, String webPageUrl,
			boolean isTimeline, boolean needRecycle) {
		// The API object is created and registered once, on the first share, and reused after
		// that.
		if (mWXApi == null) {
			regToWx();
		}
		// 未安装微信或版本不支持朋友圈时只提示，不发送
		if (!WXShareUtil.isWXAppInstalledAndSupported(mContext, mWXApi)
				|| (isTimeline && !WXShareUtil.isSupportedToCircle(mContext, mWXApi))) {
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webPageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = text;
		if (thumb != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, TecentConstants.THUMB_SIZE,
					TecentConstants.THUMB_SIZE, true);
			// The caller's bitmap is recycled only if the caller asked and scaling produced a
			// separate object. When createScaledBitmap hands back the same bitmap, recycling it
			// here would spoil the thumbnail before it is converted.
			if (needRecycle && thumbBmp != thumb) {
				thumb.recycle();
			}
			msg.thumbData = Util.bmpToByteArray(thumbBmp, needRecycle || thumbBmp != thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction string carries the current time in milliseconds, so requests sent at
		// different moments can be told apart.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWXApi.sendReq(req);
	}
}
