/*
 * A "get code" button that counts down from 60 seconds while disabled, then restores its label and
 * becomes clickable again. A single Runnable on the main looper reposts itself each second until
 * the count reaches zero.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码按钮：start后倒计时60秒，期间不可点击；cancel恢复
 */
public class VerificationCodeView extends TextView {

    private static final int COUNT_SECONDS = 60;
    private static final String DEFAULT_TEXT = "获取验证码";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // After start shows "60s", each tick lowers the count: 59, 58 and so on down to 1, and
            // the tick that reaches 0 calls cancel.
            left--;
            if (left <= 0) {
                cancel();
            } else {
                setText(left + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // Drops any pending tick, so calling start again restarts the count instead of running two
        // chains at double speed.
        handler.removeCallbacks(tick);
        left = COUNT_SECONDS;
        setEnabled(false);
        setText(left + "s");
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        // Zeroing the count means a stale tick would also end at once.
        left = 0;
        setEnabled(true);
        setText(DEFAULT_TEXT);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so that no tick updates a detached view.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
