/*
 * Two static network helpers: one checks whether the active network reports itself connected, and
 * the other finds the first non-loopback IPv4 address on any local interface.
 */
package com.dranebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络工具类
 */
public class NetWorkUtil {

	/**
	 * 网络是否已连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		// getActiveNetworkInfo returns null when no network is active, and the null check below
		// turns that into false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 本机的IPv4地址（非回环），没有时返回""
	 */
	public static String getIpAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Interfaces and addresses are walked in the order the platform lists them, so
					// with several interfaces the first match wins; IPv6 addresses are skipped.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached when no address matched or the interface list could not be read.
		return "";
	}
}
