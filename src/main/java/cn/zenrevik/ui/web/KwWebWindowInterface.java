/*
 * A host that hands the script bridge its WebView.
 */
package cn.zenrevik.ui.web;

import android.webkit.WebView;

/**
 * 承载网页的页面：脚本桥通过它拿到要回调的WebView
 */
public interface KwWebWindowInterface {
    WebView getWebView_WebWindow();
}
