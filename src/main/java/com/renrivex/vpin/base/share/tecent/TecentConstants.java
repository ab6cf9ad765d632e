/*
 * Holds the app ids, key and secret for QQ and WeChat, together with a thumbnail size of 150.
 */
package com.renrivex.vpin.base.share.tecent;

/******************************************************************** 
 * 腾讯分享
 *
 *********************************************************************/
public class TecentConstants {

	public static final String  QQ_APP_ID  ="YOUR_QQ_APP_ID";
	
	public static final String  QQ_APP_KEY  ="YOUR_QQ_APP_KEY";
	
	public static final String  WEIXIN_APP_ID  ="YOUR_WEIXIN_APP_ID";

	public static final String  WEIXIN_APPSecret = "YOUR_WEIXIN_APP_SECRET";
	
	public static final int  THUMB_SIZE = 150;
}
