/*
 * Reads and writes string values in the private preferences file named liveroom. It also checks a
 * uid against the backList, both in memory and in that file.
 */
package cn.zenrevik.show.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.zenrevik.base.util.Constants;
import cn.zenrevik.kwmusiccar.App;

public class SharedPreferenceUtil {
    private SharedPreferences preferences;

    public SharedPreferenceUtil(Context context) {
        if (context == null) {
            context = App.getInstance().getApplicationContext();
        }
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("liveroom", 0);
    }

    public static boolean isInBackList(Context context, String uid) {
        boolean execute = false;
        // The in-memory list is checked first, and the stored comma-separated list is read only on
        // a miss. Example: stored 12,34 with uid 34 splits into 12 and 34 and matches.
        if (Constants.mBackList.contains(uid)) {
            return true;
        }
        String backList = new SharedPreferenceUtil(context).get("backList", "");
        if (!TextUtils.isEmpty(backList)) {
            String[] top = backList.split(",");
            for (int i = 0; i < top.length; i++) {
                if (!TextUtils.isEmpty(top[i]) && top[i].equals(uid)) {
                    execute = true;
                }
            }
        }
        return execute;
    }

    public boolean save(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public String get(String key, String defauleVal) {
        return this.preferences.getString(key, defauleVal);
    }
}
