/*
 * Static helpers that read the phone's network state, device id and Wi-Fi MAC from system
 * services. They return false or "" instead of null when a service or value is missing.
 */
package com.briritra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The phone's network state and identifiers, as the old screens send them.
 */
public class UserPhoneInfo {

	public static boolean isNetConnecting(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager or no active network counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the device id needs the phone-state permission; without it the
			// SecurityException is caught below and "" is returned.
			String imei = manager.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager == null ? null : manager.getConnectionInfo();
		// Null Wi-Fi info or a null address gives "".
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}
}
