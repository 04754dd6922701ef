/*
 * Collects device and install facts into static fields. The static block runs once, on first use
 * of the class, and reads package name, screen size, density, signature MD5, total memory and the
 * low-memory flag from the App instance. It also derives NEON support from the ABI list and reads
 * the MAC address. Without an App instance, most fields keep their defaults. The version and
 * source strings are built from App constants. getDeviceId caches the device identifier, and other
 * methods derive values from it or read network and package state when called.
 */
package cn.zenrevik.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.kwmusiccar.App;

/**
 * 设备与安装信息。静态字段在类首次使用时从 App 读取，所以要在 App.onCreate 之后使用。
 */
public final class DeviceUtils {

	/** 对外版本号 */
	public static final String VERSION_CODE = App.VERSION_NAME;
	/** 产品名加版本，请求参数 prod / dev_name 使用 */
	public static final String VERSION_NAME = "kwmusiccar_ar_" + App.VERSION_NAME;
	/** 车机日志使用的产品名加版本 */
	public static final String VERSION_NAME_CAR = "kwmusiccar_car_" + App.VERSION_NAME;
	/** 渠道 */
	public static final String UMENG_CHANNEL = App.INSTALL_CHANNEL;
	/** 安装来源，请求参数 src / source 使用 */
	public static final String INSTALL_SOURCE = VERSION_NAME + "_" + App.INSTALL_CHANNEL + ".apk";
	/**
	 * Same form as INSTALL_SOURCE but built from the car product name.
	 */
	public static final String INSTALL_SOURCE_CAR = VERSION_NAME_CAR + "_" + App.INSTALL_CHANNEL + ".apk";
	/** 会员信息的缓存键 */
	public static final String VIPID = "vip_info";
	/** 歌词字号（sp） */
	public static final int LYRIC_TEXT_SIZE = 22;

	/**
	 * Empty until the static block finds an App instance.
	 */
	public static String PACKAGE_NAME = "";
	/** 安装包签名证书的 MD5 */
	public static String SIGN = "";
	/**
	 * Pixel sizes captured once when the class loads; isVertical reads fresh metrics instead when
	 * it can.
	 */
	public static int WIDTH;
	public static int HEIGHT;
	public static float DENSITY = 1.0f;
	/** 内存总量（字节） */
	public static long TOTAL_MEM;
	public static boolean LOWER_DEVICE;
	public static boolean IS_NEON_SUPPORT;
	public static String MAC_ADDR = "";

	/**
	 * Cached after the first getDeviceId call.
	 */
	private static String deviceId;

	static {
		Context context = App.getInstance();
		// Without an App instance, package, screen, signature and memory fields keep their
		// defaults.
		if (context != null) {
			PACKAGE_NAME = context.getPackageName();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			WIDTH = dm.widthPixels;
			HEIGHT = dm.heightPixels;
			DENSITY = dm.density;
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE_NAME,
						PackageManager.GET_SIGNATURES);
				Signature[] signatures = info.signatures;
				// Only the first signing certificate is hashed.
				if (signatures != null && signatures.length > 0) {
					SIGN = md5(signatures[0].toByteArray());
				}
			} catch (Exception e) {
			}
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(mi);
				TOTAL_MEM = mi.totalMem;
				// Low memory means the system flag is set or total memory is known and below 512
				// MiB; for example, a device reporting 256 MiB is flagged.
				LOWER_DEVICE = am.isLowRamDevice() || (TOTAL_MEM > 0 && TOTAL_MEM < 512L * 1024 * 1024);
			}
		}
		List<String> abis = Arrays.asList(Build.SUPPORTED_ABIS);
		// NEON support is inferred from the supported ABIs: either ARM ABI counts.
		IS_NEON_SUPPORT = abis.contains("arm64-v8a") || abis.contains("armeabi-v7a");
		MAC_ADDR = readMacAddress();
	}

	private DeviceUtils() {
	}

	/**
	 * 竖屏（高大于宽）
	 */
	public static boolean isVertical() {
		Context context = App.getInstance();
		// Falls back to the sizes captured at class load.
		if (context == null) {
			return HEIGHT > WIDTH;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels > dm.widthPixels;
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时用应用生成的 uid
	 */
	public static String getDeviceId() {
		// Computed once, then returned from the cache.
		if (deviceId == null) {
			String id = null;
			Context context = App.getInstance();
			if (context != null) {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (TextUtils.isEmpty(id)) {
				// An empty or missing ANDROID_ID falls back to the app's generated uid.
				id = App.getAppUid();
			}
			deviceId = id;
		}
		return deviceId;
	}

	/**
	 * 登录请求的 sx 参数：设备标识与包名的 MD5
	 */
	public static String getKsingSecretKey() {
		try {
			// Hashes the device id followed by the package name; any failure returns an empty
			// string.
			return md5((getDeviceId() + PACKAGE_NAME).getBytes("UTF-8"));
		} catch (Exception e) {
			return "";
		}
	}

	/** 本渠道显示付费歌曲 */
	public static boolean isShowPaySong() {
		return true;
	}

	/** 本渠道显示 MV */
	public static boolean isShowMV() {
		return true;
	}

	/** 本渠道提供检查更新 */
	public static boolean isPushUpdata() {
		return true;
	}

	/** 本渠道打开活动页入口 */
	public static boolean isOpenH5Action() {
		return true;
	}

	/** 推荐页首屏个性化推荐的条数（含每日推荐） */
	public static int getPersonalityRecommendationNum() {
		return 5;
	}

	/** 安装包的生成时间 */
	public static String getReleaseTime() {
		Context context = App.getInstance();
		if (context != null) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				// Formats the package's lastUpdateTime as eight digits, year, month and day; any
				// failure returns an empty string.
				return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US)
						.format(new java.util.Date(info.lastUpdateTime));
			} catch (Exception e) {
			}
		}
		return "";
	}

	public static boolean isDebuggerConnected() {
		return Debug.isDebuggerConnected();
	}

	/**
	 * 本机第一个非回环 IPv4 地址，没有时返回空串
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			// Returns the first non-loopback IPv4 address in interface order; IPv6 addresses are
			// skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	private static String readMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Skips loopback interfaces and interfaces without a hardware address; the first
				// one left wins.
				if (mac == null || mac.length == 0 || ni.isLoopback()) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Each byte becomes two uppercase hex digits separated by colons; a byte of -1
					// becomes FF.
					sb.append(String.format("%02X", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

	private static String md5(byte[] data) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Lowercase hex with two digits per byte, so a 16-byte digest gives 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
