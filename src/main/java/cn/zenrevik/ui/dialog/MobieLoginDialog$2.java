/*
 * Keeps the scan page's loading state until the page has fully loaded.
 */
package cn.zenrevik.ui.dialog;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MobieLoginDialog$2 extends WebChromeClient {
    final MobieLoginDialog dialog;

    MobieLoginDialog$2(MobieLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100 && this.dialog.stateUtils != null) {
            this.dialog.stateUtils.hideStateView();
        }
    }
}
