/*
 * Static keyboard and click helpers: they toggle, show and hide the soft input through
 * InputMethodManager, and keep one shared debounce for clicks.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.core.messagemgr.MessageManager;

public class UIUtils {

    private static long lastClickTime;

    public static void toggleKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Toggles only while the input method is active; otherwise it does nothing.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * lastClickTime is shared by all callers and moves only on accepted clicks. With time 500,
     * clicks at 1000 and 1300 ms return false and then true; at 1600 ms the gap is 600, so the
     * result is false and the mark moves. A gap of 0 ms counts as not fast.
     */
    public static boolean isFastClick(int time) {
        long data = System.currentTimeMillis();
        long s = data - lastClickTime;
        if (0 < s && s < time) {
            return true;
        }
        lastClickTime = data;
        return false;
    }

    /**
     * 隐藏输入法键盘
     */
    public static boolean hideSoftInput(View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                                                          .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示输入法键盘
     */
    public static boolean showSoftInput2(View view) {
        if (view == null) {
            return false;
        }
        // Focus is requested first because showSoftInput acts on the focused view.
        if (!view.isFocused()) {
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboardDelayed(final View view) {
        if (view == null) {
            return;
        }
        // Shows the keyboard 300 ms later through MessageManager rather than at once.
        MessageManager.getInstance().postDelayed(300, new MessageManager.Runner() {
            @Override
            public void call() {
                UIUtils.showSoftInput2(view);
            }
        });
    }

    static boolean keyboardFlag;
}
