/*
 * Turns a broadcast carrying a page address into the system share chooser, offering the address as
 * plain text.
 */
package com.renrivex.vpin.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranebex.activity.browser.Browser;
import com.renrivex.vpin.R;

/********************************************************************
 * 浏览器分享广播接收：把网页地址交给系统分享
 *
 *********************************************************************/

public class ShareUrlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Browser.EXTRA_SHARE_URL));
		Intent chooser = Intent.createChooser(send, context.getString(R.string.browser_share));
		// The receiver's Context is not an Activity, so starting an activity from it needs a new
		// task.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
