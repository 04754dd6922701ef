/*
 * Drives the scan page's loading and error states through the dialog's StateUtils and limits
 * navigation to the login page's host.
 */
package cn.zenrevik.ui.dialog;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MobieLoginDialog$1 extends WebViewClient {
    final MobieLoginDialog dialog;

    MobieLoginDialog$1(MobieLoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (webView.getVisibility() == View.VISIBLE) {
            this.dialog.stateUtils.hideStateView();
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        this.dialog.stateUtils.showLoading();
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Makes the web view invisible so only the network error view shows; onScreenClick makes
        // it visible again on retry.
        this.dialog.webview.setVisibility(View.INVISIBLE);
        this.dialog.stateUtils.showNetError();
    }

    /**
     * Always returns true, so the WebView never follows a link by itself. URLs on the login page
     * host are reloaded explicitly, and every other URL is dropped.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (this.dialog.isLoginPageUrl(url)) {
            webView.loadUrl(url);
        }
        return true;
    }

    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // the default implementation cancels the load on an invalid certificate
        super.onReceivedSslError(webView, handler, error);
    }
}
