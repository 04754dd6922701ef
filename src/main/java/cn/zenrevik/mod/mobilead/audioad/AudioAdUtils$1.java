/*
 * Click handler for the bottom ad picture: a non-empty target address opens the in-app web page
 * with the now-playing source type; otherwise it builds an ad dialog from the ad info and shows
 * it.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

/**
 * 底部广告图的点击：有跳转地址时打开活动页，否则弹出广告对话框
 */
class AudioAdUtils$1 implements View.OnClickListener {

    private final SongAdInfo adInfo;
    private final String toUrl;

    /**
     * Only the ad info and target address are kept; the other constructor arguments are not
     * stored.
     */
    AudioAdUtils$1(ImageView iv, SongAdInfo adInfo, String jumpType, String toUrl, String audioUrl) {
        this.adInfo = adInfo;
        this.toUrl = toUrl;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(toUrl)) {
            JumpUtils.jumpToActionH5Fragment(SourceType.NOW_PLAYING, toUrl);
            return;
        }
        Dialog dialog = AudioAdUtils.createAdDialog(adInfo);
        // Shows the dialog only when one was built and it is not already on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
