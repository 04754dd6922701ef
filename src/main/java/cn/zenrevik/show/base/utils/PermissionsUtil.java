/*
 * Checks and requests the record-audio permission. requestRecordPermission answers at once when
 * the permission is already granted, or when no activity is given. Otherwise it stores the
 * callback in a static field and asks the system. The activity must forward its
 * onRequestPermissionsResult here, which runs that callback and clears it. Only one request is
 * tracked: a second request before the answer replaces the first callback, which then never runs.
 */
package cn.zenrevik.show.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 录音权限检查与申请；申请结果由 Activity 的 onRequestPermissionsResult 转给这里
 */
public class PermissionsUtil {
	/**
	 * This request code lets onRequestPermissionsResult ignore results of other permission
	 * requests.
	 */
	public static final int REQUEST_RECORD_AUDIO = 0x5301;

	/**
	 * Waiting callback shared across calls; it is set just before asking the system and cleared
	 * when the answer arrives.
	 */
	private static Callback pendingCallback;

	/** 权限申请结果 */
	public interface Callback {
		void onGranted();

		void onDenied(String permission);
	}

	/**
	 * A null context counts as not granted.
	 */
	public static boolean hasRecordPermission(Context context) {
		return context != null && ContextCompat.checkSelfPermission(context,
				Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestRecordPermission(Activity activity, Callback callback) {
		if (hasRecordPermission(activity)) {
			if (callback != null) {
				callback.onGranted();
			}
			return;
		}
		// Reached only when the permission is missing; with no activity nothing can be requested,
		// so it is reported as denied.
		if (activity == null) {
			if (callback != null) {
				callback.onDenied(Manifest.permission.RECORD_AUDIO);
			}
			return;
		}
		// Stored before the request, so the answer can find it even if it arrives soon after.
		pendingCallback = callback;
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO },
				REQUEST_RECORD_AUDIO);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A result without a waiting callback, such as a repeated delivery after the first one
		// cleared it, is dropped.
		if (requestCode != REQUEST_RECORD_AUDIO || pendingCallback == null) {
			return;
		}
		// The field is cleared before the call, so each request's callback runs at most once.
		Callback callback = pendingCallback;
		pendingCallback = null;
		// An empty result array, which Android delivers when the request is interrupted, is
		// treated as denied.
		if (grantResults != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callback.onGranted();
		} else {
			callback.onDenied(Manifest.permission.RECORD_AUDIO);
		}
	}
}
