package cn.zenrevik.show.core.navigatemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import cn.zenrevik.kwmusiccar.App;

/**
 * Opens a page of another activity: create(activity class) → putExtra ... → setTarget(page of
 * NavigableItems) → navigate(from). The target activity reads the page with getTarget.
 */
public class NaviMgr {
    public static final String KEY_TARGET = "navi_target";

    private final Intent intent = new Intent();
    private final Class<? extends Activity> activityClass;

    private NaviMgr(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public static NaviMgr create(Class<? extends Activity> activityClass) {
        return new NaviMgr(activityClass);
    }

    public NaviMgr putExtra(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public NaviMgr setTarget(int target) {
        intent.putExtra(KEY_TARGET, target);
        return this;
    }

    /**
     * Starts the activity from the given one; with none it starts as a new task from the app.
     */
    public void navigate(Activity from) {
        Context context = from != null ? from : App.getInstance();
        intent.setClass(context, activityClass);
        if (from == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The page asked for in the intent, or 0 when none was set.
     */
    public static int getTarget(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(KEY_TARGET, 0);
    }
}
