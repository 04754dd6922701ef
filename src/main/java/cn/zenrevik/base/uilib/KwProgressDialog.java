package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccarsnp.R;

/**
 * Progress dialog that shows a custom layout with an animated loading view. show does nothing but
 * log an error when the context is null or is a finishing Activity; dismiss does so only when the
 * context is null.
 */
public class KwProgressDialog extends ProgressDialog {


    public static final int DEFAULT_THEME = 1;

    private Context mContext;

    LoadingView mLoadingView;
    private TextView mLoadingText;
    private View mBackground;
    private CharSequence messageText;
    private boolean isImmersive;
    private boolean forceImmersive;


    public KwProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    public KwProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }


    private void startAnim() {
        if (mLoadingView != null && !mLoadingView.isRunning()) {
            mLoadingView.startAnimation();
        }
    }

    private void stopAnim() {
        if (mLoadingView != null && mLoadingView.isRunning()) {
            // The running check happens before posting, so a view that is not animating posts
            // nothing. endAnimation itself runs through MessageManager.postNow rather than inline.
            MessageManager.getInstance().postNow(new MessageManager.Runner() {
                @Override
                public void call() {
                    mLoadingView.endAnimation();
                }
            });
        }
    }


    @Override
    public void cancel() {
        stopAnim();
        // stopAnim always runs, but super.cancel is reached only while the dialog is showing.
        if (isShowing()) {
            super.cancel();
        }
    }

    @Override
    public void dismiss() {
        stopAnim();
        // Only a null context is skipped, so a finishing Activity still dismisses the dialog. Any
        // exception from super.dismiss is caught here, so dismiss never throws.
        if (mContext == null) {
            LogMgr.e("Dialog", "is your activity running ?");
        } else {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }


    /**
     * 强制调整浮层沉浸式状态
     *
     * @param isImmersive true 沉浸式
     */
    public void forceImmersiveStatus(boolean isImmersive) {
        this.isImmersive = isImmersive;
        forceImmersive = true;

    }

    private void updateImmersiveStatus() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kw_dialog_progress);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        mLoadingText = (TextView) findViewById(R.id.tv_message);
        mBackground = findViewById(R.id.rl_background);

        if (!TextUtils.isEmpty(messageText)) {
            mLoadingText.setText(messageText);
        }
        updateImmersiveStatus();
    }

    @Override
    public void setMessage(CharSequence message) {
        // The text is stored and, once the view exists, shown at once. onCreate copies it into the
        // TextView, and a null or empty message leaves the layout's own text.
        messageText = message;
        if (mLoadingText != null && !TextUtils.isEmpty(message)) {
            mLoadingText.setText(message);
        }
    }

    @Override
    public void show() {
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            LogMgr.e("Dialog", "is your activity running ?");
        } else {
            super.show();
            // The animation starts after super.show because mLoadingView is assigned in onCreate,
            // which first runs during show. Before that, startAnim sees null and does nothing.
            startAnim();
        }
    }
}
