/*
 * Tells whether a given activity is on top. It reads the top activity class name of the most
 * recent task from ActivityManager and compares it with a fixed class name.
 */
package cn.zenrevik.show.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.App;

import java.util.List;

public class ApplicationUtils {
    public static boolean isKwMusicCarTop() {
        String top = getTopActivityName();
        if (TextUtils.isEmpty(top)) {
            return false;
        }
        if ("cn.zenrevik.kwmusiccar.MainActivity".equals(top)) {
            return true;
        }
        return false;
    }
    
    
    private static boolean hasItems(List<?> data) {
        return data != null && data.size() > 0 && !data.isEmpty();
    }
    
    public static boolean isLiveMainTop() {
        String top = getTopActivityName();
        if (TextUtils.isEmpty(top)) {
            return false;
        }
        if ("cn.zenrevik.show.live.activities.MainActivity".equals(top)) {
            return true;
        }
        return false;
    }
    
    private static ActivityManager getActivityManager() {
        try {
        	// Any failure while reaching the system service yields null, which makes both checks
        	// report false.
        	return (ActivityManager) App.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }
    
    
    private static String getTopActivityName() {
        ActivityManager am = getActivityManager();
        if (am != null) {
            // Asking for one task returns at most the most recent one, whose top activity names
            // the screen in front.
            List<ActivityManager.RunningTaskInfo> infoList = am.getRunningTasks(1);
            if (hasItems(infoList)) {
                return infoList.get(0).topActivity.getClassName();
            }
        }
        return null;
    }
}
