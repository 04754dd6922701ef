/*
 * Shows short on-screen messages as Android toasts: plain text toasts, centred custom-layout tip
 * toasts, and progress toasts with a round bar and an icon. Most public methods wrap their work in
 * a MessageManager.Runner passed to MessageManager.post, which runs it on the main thread and
 * blocks the caller until it returns. One static mToast holds the last toast these methods can
 * cancel, and each new one cancels the previous one, so rapid calls replace each other instead of
 * queuing. Text and tip toasts are shown only when a toast setting allows them and, usually, only
 * while the main activity is showing.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.uilib.RoundProgressBar;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.settings.KwSettingMgr;

/**
 * 类描述：显示提示toast<br>
 */
public class ToastUtil {
    /**
     * Inflater fetched from the first context passed to createView and reused for all later calls,
     * whatever context they pass.
     */
    private static LayoutInflater inflater;

    /**
     * Inflates with a null parent, so the layout's root gets no parent layout params.
     */
    public static View createView(Context context, int layoutId) {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater.inflate(layoutId, null);
    }

    /**
     * The toast that cancleToast can cancel; showToast, showSpecialToast, showBackgroundDialog and
     * showProgressToast store theirs here, but showNormal does not.
     */
    static Toast mToast;
    /**
     * Type codes for the type argument of showSpecialToast.
     */
    public static final int DEFAULT_TOAST = 0;
    public static final int SUCCESS_TOAST = 1;
    public static final int FAIL_TOAST = 2;
    public static final int FORWARD_TOAST = 3;
    public static final int BACK_TOAST = 4;
    public static final int VOLUME_TOAST = 5;
    public static final int BRIGHTNESS = 6;

    /**
     * Clearing the field after cancel lets repeated calls do nothing, and the next show method
     * builds a fresh Toast.
     */
    public static void cancleToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * Posts through MessageManager.post, so a caller on another thread waits until the toast has
     * been shown on the main thread.
     */
    public static void show(final String content) {
        MessageManager.getInstance().post(new MessageManager.Runner() {

            @Override
            public void call() {
                showToast(content);
            }
        });
    }

    /**
     * Passes the same checks as showToast, but the toast is not kept in mToast, so it can overlap
     * later toasts and cancleToast cannot remove it; time goes straight to Toast.makeText as the
     * duration.
     */
    public static void showNormal(String msg, int time) {
        // Toasts are suppressed when this setting reads false; the KwSettingMgr flag, read with a
        // default of true, is passed to ConfMgr as its third argument.
        if (!ConfMgr.getBooleanValue("", "key_pref_toast_show", KwSettingMgr.getInstance().getBoolean("isShowToast", true))) {
            return;
        }
        if (!App.isMainActivityShowing()) {
            return;
        }
        Toast.makeText(App.getInstance().getApplicationContext(), msg, time).show();
    }

    public static void showToast(String msg) {
        if (!ConfMgr.getBooleanValue("", "key_pref_toast_show", KwSettingMgr.getInstance().getBoolean("isShowToast", true))) {
            return;
        }
        if (!App.isMainActivityShowing()) {
            return;
        }
        // Cancel first so the new text replaces any toast still on screen.
        cancleToast();
        mToast = Toast.makeText(App.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    public static void showSuccess(final String content) {
        MessageManager.getInstance().post(new MessageManager.Runner() {

            @Override
            public void call() {
                showSpecialToast(content, SUCCESS_TOAST, false);
            }
        });
    }

    public static void showFail(final String content) {
        MessageManager.getInstance().post(new MessageManager.Runner() {

            @Override
            public void call() {
                showSpecialToast(content, FAIL_TOAST, false);
            }
        });
    }

    public static void showDefault(final String content) {
        MessageManager.getInstance().post(new MessageManager.Runner() {

            @Override
            public void call() {
                showSpecialToast(content, DEFAULT_TOAST, false);
            }
        });
    }

    /**
     * isShowWhenHid becomes isSpecialToast, so this tip can appear while the main activity is
     * hidden; the toast setting still applies.
     */
    public static void showNoVipToast(final String content, final boolean isShowWhenHid) {
        MessageManager.getInstance().post(new MessageManager.Runner() {

            @Override
            public void call() {
                showSpecialToast(content, DEFAULT_TOAST, isShowWhenHid);
            }
        });
    }

    /**
     * Uses the same tip layout as showSpecialToast with a short duration, but checks neither the
     * toast setting nor whether the activity is showing.
     */
    public static void showBackgroundDialog(final String content) {
        MessageManager.getInstance().post(new MessageManager.Runner() {

            @Override
            public void call() {
                cancleToast();
                View view = View.inflate(App.getInstance().getApplicationContext(), R.layout.toast_tips, null);
                mToast = new Toast(App.getInstance().getApplicationContext());
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(view);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                TextView tv = (TextView)mToast.getView().findViewById(R.id.tv_toast_tips);
                tv.setText(content);
                tv.setVisibility(View.VISIBLE);
                mToast.show();
            }
        });
    }

    /**
     * Brightness variant: shows progress out of max with the light_adjust icon; showVolumeToast
     * does the same with volume_adjust.
     */
    public static void showLightToast(final int progress, final int max) {
        MessageManager.getInstance().post(new MessageManager.Runner() {
            @Override
            public void call() {
                showProgressToast(progress, max, R.drawable.light_adjust);
            }
        });
    }

    public static void showVolumeToast(final int progress, final int max) {
        MessageManager.getInstance().post(new MessageManager.Runner() {
            @Override
            public void call() {
                showProgressToast(progress, max, R.drawable.volume_adjust);
            }
        });
    }

    /**
     * Builds a centred short toast from progress_toast, with no setting or activity checks; the
     * two callers here run it through MessageManager.post. Example: curProgress 7 and max 15 set
     * the bar to 7 of 15.
     */
    static void showProgressToast(int curProgress, int max, int imageRes) {
        cancleToast();
        View view = View.inflate(App.getInstance().getApplicationContext(), R.layout.progress_toast, null);
        mToast = new Toast(App.getInstance().getApplicationContext());
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        View progressTip = mToast.getView();
        RoundProgressBar progressBar = (RoundProgressBar) progressTip.findViewById(R.id.progressbar);
        progressBar.setMax(max);
        progressBar.setProgress(curProgress);
        ImageView btn = (ImageView) progressTip.findViewById(R.id.iv_icon);
        btn.setImageResource(imageRes);
        mToast.show();
    }

    /**
     * Shows msg in the centred toast_tips layout for the long duration; isSpecialToast skips only
     * the activity check, never the toast setting.
     */
    public static void showSpecialToast(String msg, int type, boolean isSpecialToast) {
        if (!ConfMgr.getBooleanValue("", "key_pref_toast_show", KwSettingMgr.getInstance().getBoolean("isShowToast", true))) {
            return;
        }
        // Example: activity hidden and isSpecialToast true carries on; activity hidden and false
        // returns with nothing shown.
        if (!App.isMainActivityShowing() && !isSpecialToast) {
            return;
        }
        cancleToast();
        View view = View.inflate(App.getInstance().getApplicationContext(), R.layout.toast_tips, null);
        mToast = new Toast(App.getInstance().getApplicationContext());
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // The view returned by getView is the layout inflated above; its tip text is filled in and
        // made visible before showing.
        TextView tv = (TextView) mToast.getView().findViewById(R.id.tv_toast_tips);
        tv.setText(msg);
        tv.setVisibility(View.VISIBLE);
        mToast.show();
    }
}
