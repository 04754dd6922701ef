/*
 * Shows one large text toast at the center of the screen, shared through a lazily created
 * singleton. getInstance creates it on the first call that has a non-null context, replaces its
 * text and returns it, and the caller then calls show. When no context has ever been given,
 * getInstance returns a placeholder whose toast and view are null, so show still works but does
 * nothing.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.kwmusiccarsnp.R;

/**
 * 屏幕中央的大字提示（如列表快速定位时的当前索引）。同一时间只有一个，再次显示时替换文字。
 */
public class CenterIndexToast {

    /**
     * Created on the first getInstance call with a non-null context and reused for every later
     * call; guarded by the synchronized getInstance.
     */
    private static CenterIndexToast instance;

    private final Toast toast;
    private final TextView textView;

    private CenterIndexToast(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_center_index_toast, null);
        textView = (TextView) view.findViewById(R.id.tv_index);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * context 为 null 时沿用已有的提示；都没有时返回的对象 show 不显示。
     */
    public static synchronized CenterIndexToast getInstance(Context context, String text) {
        if (instance == null && context != null) {
            // The application context is used because the singleton is static and lives as long as
            // the process; holding an activity here would keep that activity in memory.
            instance = new CenterIndexToast(context.getApplicationContext());
        }
        if (instance == null) {
            // This placeholder is never stored in instance, so a later call with a context can
            // still create the real toast.
            return new CenterIndexToast();
        }
        instance.textView.setText(text);
        return instance;
    }

    /** 没有 context 时的空提示 **/
    private CenterIndexToast() {
        toast = null;
        textView = null;
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
