/*
 * Shares plain text or a web page to Yixin through its SDK. A shared instance keeps the Context it
 * was first created with. Each send method registers with Yixin on first use, builds a YXMessage,
 * and wraps it in a SendMessageToYX request. That request gets a timestamped transaction id and a
 * scene picked from the friend flag before being sent.
 */
package com.renrivex.vpin.base.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

/********************************************************************
 * 易信分享
 *
 *********************************************************************/
public class YXShareUtil {

	public static final String  YIXIN_APPID = "YOUR_YIXIN_APP_ID";
	
	public static final String  YIXIN_APPSecret = "YOUR_YIXIN_APP_SECRET";
	
	private Context mContext;
	/**
	 * Created by the first getInstance call; later calls return it and ignore the Context they
	 * pass.
	 */
	private static YXShareUtil instance;
	private IYXAPI mYXapi;
	
	public static YXShareUtil getInstance(Context context){
		if(instance == null){
			instance = new YXShareUtil(context);
		}
		return instance;
	}
	public YXShareUtil(Context context){
		mContext = context;
	}
	
	/**
	 * The transaction id is the type followed by the current milliseconds, for example "text" at
	 * 12345 gives "text12345"; a null type gives just "12345".
	 */
	private String buildTransaction(final String type) {  
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	}  
	
	/**
	 * Returns true only when the package manager finds the package; NameNotFoundException leaves
	 * packageInfo null, so the result is false.
	 */
	public static boolean checkApp(Context context,String packName){
		   PackageInfo packageInfo = null;  
        try {  
        	   packageInfo = context.getPackageManager().getPackageInfo(packName, 0);  
           } catch (PackageManager.NameNotFoundException e) {  
           }  
           return packageInfo != null;  
	}
	
	/**
	 * The API must be created and registered before sendRequest can be called, so both send
	 * methods call this when mYXapi is still null.
	 */
	private void regToYx(){
		mYXapi = YXAPIFactory.createYXAPI(mContext, YIXIN_APPID);
		mYXapi.registerApp();
	} 
	
	public void sendYXTextReq(String text,boolean isFriend){
		// Registration happens before the empty-text check, so a null or empty text still
		// registers but sends nothing.
		if(mYXapi == null){
			regToYx();
		}
		 
        if (text == null || text.length() == 0) {  
            return;  
        }  
      
        // 初始化一个 YXTextMessageData 并填充初始化参数，填写分享的文本内容  
        YXTextMessageData textObj = new YXTextMessageData();  
        textObj.text = text;  
      
        // 创建 YXMessage 用于填充 YXAPI.sendMessage(String, YXMessage) 的参数 YXMessage  
        YXMessage msg = new YXMessage();  
        msg.messageData = textObj;  
        msg.description = text;  
      
        // 创建请求  
        SendMessageToYX.Req req = new SendMessageToYX.Req();  
        req.transaction = buildTransaction("text");  
        req.message = msg;  
		// A true friend flag gives scene 1 and false gives scene 0.
		req.scene = isFriend ? 1 : 0;

		// 调用 yxapi 发送请求  
		mYXapi.sendRequest(req);
	}
	/**
	 * Unlike the text method, this does not check its inputs, so a null title, text or URL is
	 * placed in the message as given.
	 */
	public void sendYXRequest(String text,Bitmap thumb,String title,String webPageUrl,boolean isfriend, boolean is_buy_folder_url){
		if(mYXapi == null){
			regToYx();
		}
		// 初始化一个 YXWebPageMessageData 并填充初始化参数，填写分享的网页 URL  
        YXWebPageMessageData webPage = new YXWebPageMessageData();  
        // 分享网页的 URL 地址  
        webPage.webPageUrl = webPageUrl;  
        // 创建 YXMessage 用于填充 YXAPI.sendMessage(String, YXMessage) 的参数 YXMessage， 并填充相关字段  
        YXMessage msg = new YXMessage(webPage);
         
        msg.title = title;  
        msg.description = text;
      
        // 设置预览图，可以传入略缩图的 byte 数组  
        msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);  
        // 创建请求  
        SendMessageToYX.Req req = new SendMessageToYX.Req();  
        req.transaction = buildTransaction("webpage");  
        req.message = msg;  
        req.scene = isfriend ? 1 : 0;  
      
        // 调用 yxapi 发送请求  
        mYXapi.sendRequest(req);
	}
}
