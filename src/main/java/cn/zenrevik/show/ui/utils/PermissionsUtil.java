package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;

import cn.zenrevik.base.util.CollectionUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccar.App;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {
    /**
     * 用来判断权限的sdk版本，为0时使用本身targetSdkVersion
     */
    public static int overrideSdkVersion;

    private static int getTargetSdkVersion() {
        if (overrideSdkVersion != 0) {
            return overrideSdkVersion;
        }
        ApplicationInfo applicationInfo = App.getInstance().getApplicationContext().getApplicationInfo();
        return applicationInfo.targetSdkVersion;
    }

    /**
     * Returns true if the Activity has access to all given permissions.
     *
     * @param context     The Activity to check.
     * @param permissions The permission names.
     * @return True if the Activity has access to all given permissions.
     */
    public static boolean hasPermissions(Activity context, String[] permissions) {
        // An empty array returns true.
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionChecker.checkSelfPermission(context, permissions[i]) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the missing permissions from a Fragment.
     *
     * @param fragment    The Fragment to request permissions.
     * @param permissions The permission names to request.
     * @param passReq     The permission request code.
     * @param targetMsg   Message shown when permissions are missing and targetSdkVersion is below 23
     * @return False if permissions are missing and targetSdkVersion is below 23, otherwise true. In SDK version less than 23, it always true.
     */
    public static boolean requestPermissions(Fragment fragment, String[] permissions, int passReq, String targetMsg) {
        // Below API 23 permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // Only the permissions not yet granted are requested.
        List<String> list = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionChecker.checkSelfPermission(fragment.getContext(), permissions[i]) != PermissionChecker.PERMISSION_GRANTED) {
                list.add(permissions[i]);
            }
        }
        if (CollectionUtil.isNotEmpty(list)) {
            // Apps targeting below 23 cannot request at runtime, so the message is shown and false
            // returned.
            if (getTargetSdkVersion() < 23) {
                ToastUtil.show(targetMsg);
                return false;
            } else {
                fragment.requestPermissions(list.toArray(new String[list.size()]), passReq);
            }
        }
        // true after a request only means the request was sent. The outcome arrives later in the
        // fragment's permission result callback.
        return true;
    }
}
