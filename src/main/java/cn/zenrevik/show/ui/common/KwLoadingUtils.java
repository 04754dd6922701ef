package cn.zenrevik.show.ui.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinning wheel over a page while it loads. It is laid over the given view when that view is a
 * FrameLayout, otherwise added as its first child.
 */
public class KwLoadingUtils {
    private final View host;
    private ProgressBar progress;

    public KwLoadingUtils(View host) {
        this.host = host;
    }

    public void showLoading() {
        if (!(host instanceof ViewGroup)) {
            return;
        }
        if (progress == null) {
            progress = new ProgressBar(host.getContext());
            ViewGroup group = (ViewGroup) host;
            if (group instanceof FrameLayout) {
                group.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } else {
                group.addView(progress, 0);
            }
        }
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
