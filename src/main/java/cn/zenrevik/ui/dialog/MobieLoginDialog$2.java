/*
 * Keeps the scan page's loading state until the page has fully loaded.
 */
package cn.zenrevik.ui.dialog;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MobieLoginDialog$2 extends WebChromeClient {
    final MobieLoginDialog this$0;

    MobieLoginDialog$2(MobieLoginDialog dialog) {
        this.this$0 = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100 && this.this$0.stateUtils != null) {
            this.this$0.stateUtils.hideStateView();
        }
    }
}
