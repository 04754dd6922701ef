/*
 * Reads the active network from ConnectivityManager through the App context and reports whether it
 * is connected, whether it is Wi-Fi, and a type name from a fixed set of strings.
 * getNetworkTypeName maps Wi-Fi and Ethernet to WIFI and mobile subtypes to 2G through 5G.
 * isWifiOr3GOr4G builds on that name, and isOnlyWifiConnect combines a ConfMgr setting with
 * isWifi.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.App;

/**
 * 网络状态
 */
public final class NetworkStateUtil {

	public static final String NET_WIFI = "WIFI";
	public static final String NET_2G = "2G";
	public static final String NET_3G = "3G";
	public static final String NET_4G = "4G";
	public static final String NET_5G = "5G";
	public static final String NET_UNKNOWN = "UNKNOWN";
	public static final String NET_NONE = "NONE";

	private NetworkStateUtil() {
	}

	private static NetworkInfo getActiveInfo() {
		Context context = App.getInstance();
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No context or no service yields null, which every caller here treats as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isAvaliable() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = getActiveInfo();
		// Unlike getNetworkTypeName, this checks TYPE_WIFI alone, so Ethernet counts as not Wi-Fi
		// here.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 打开了“仅 WLAN 联网”设置而当前不是 WLAN
	 */
	public static boolean isOnlyWifiConnect() {
		// The setting defaults to false, and while it is off the result is false whatever the
		// network.
		return ConfMgr.getBooleanValue("", "only_wifi_enable", false) && !isWifi();
	}

	public static boolean isWifiOr3GOr4G() {
		String name = getNetworkTypeName();
		// 5G also passes despite the method name; only 2G, UNKNOWN and NONE give false.
		return NET_WIFI.equals(name) || NET_3G.equals(name) || NET_4G.equals(name) || NET_5G.equals(name);
	}

	/**
	 * WIFI、2G、3G、4G、5G、UNKNOWN，无网络时为 NONE
	 */
	public static String getNetworkTypeName() {
		NetworkInfo info = getActiveInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return NET_WIFI;
		}
		// Other transports, such as VPN or Bluetooth, give UNKNOWN.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NET_UNKNOWN;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NET_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NET_3G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NET_4G;
			case TelephonyManager.NETWORK_TYPE_NR:
				return NET_5G;
			default:
				// Subtypes not listed, including NETWORK_TYPE_UNKNOWN, give UNKNOWN.
				return NET_UNKNOWN;
		}
	}
}
