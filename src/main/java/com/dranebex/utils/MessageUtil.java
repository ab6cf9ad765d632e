/*
 * Sends a Handler message carrying a what code and a String as obj.
 */
package com.dranebex.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Handler消息工具类
 */
public class MessageUtil {

	/**
	 * 发送what消息，obj为msg
	 */
	public static void sendMessage(Handler handler, int what, String msg) {
		// obtainMessage takes a Message from the shared pool and sets this handler as its target.
		Message message = handler.obtainMessage(what, msg);
		handler.sendMessage(message);
	}
}
