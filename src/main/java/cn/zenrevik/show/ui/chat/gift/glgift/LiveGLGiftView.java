/*
 * Inflates the GLGiftView from a ViewStub in the root view and forwards lifecycle calls to it.
 * showGift ignores empty names and rounds the count down to the nearest formation threshold before
 * passing it on.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.view.View;
import android.view.ViewStub;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccarsnp.R;

/**
 * 礼物开发动画帮助类
 */
public class LiveGLGiftView {
    private GLGiftView giftView;
    private View rootView;

    public LiveGLGiftView(View rootView) {
        this.rootView = rootView;
        ViewStub viewStub = (ViewStub) this.rootView.findViewById(R.id.glgift_viewstub);
        giftView = (GLGiftView) viewStub.inflate();
    }

    // 获取礼物数量的首个准则数
    private int findGiftThreshold(int giftCount) {
        // Counts below 50 pass through unchanged, and counts of 9999 or more become 9999. Other
        // counts drop to the threshold at or below them: 75 gives 50, 1000 gives 999, and 20 gives
        // 20.
        int threshold[] = {50, 99, 200, 300, 520, 999, 1314, 3344, 9999};

        int n = 0;

        if (giftCount < threshold[0]) {
            return giftCount;
        }

        if (giftCount >= threshold[threshold.length - 1]) {
            return threshold[threshold.length - 1];
        }

        while (n < threshold.length - 1) {
            if (giftCount >= threshold[n] && giftCount < threshold[n + 1]) {
                return threshold[n];
            } else {
                ++n;
                if (n >= threshold.length - 1) {
                    return giftCount;
                }
            }
        }

        return giftCount;
    }

    private void showGift2(String giftName, int giftCount) {
        int res = findGiftThreshold(giftCount);
        giftView.showGift(giftName, res);
    }

    public void onDestroy() {
        if (giftView != null)
            giftView.onDestroy();
    }

    public void pause() {
        if (giftView != null)
            giftView.pause();
    }

    public void showGift(String giftName, int giftCount) {
        // An empty gift name is ignored. The view is inflated again only if the field is null.
        if (!StringUtils.isNotEmpty(giftName)) {
            return;
        }

        if (giftView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.glgift_viewstub);
            giftView = (GLGiftView) viewStub.inflate();
        }
        showGift2(giftName, giftCount);
    }

    public void resume() {
        if (giftView != null)
            giftView.resume();
    }

}
