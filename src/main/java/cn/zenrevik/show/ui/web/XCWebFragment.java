/*
 * Builds the web page once in initData. The layout is inflated, the title bar, refresh and share
 * buttons are shown or hidden from the public flags, the script bridge is added and the url starts
 * loading. The refresh button, a tap on the error line and a WebViewClient load error all lead
 * back to load() or the error line. Because the flags, url and title are read only while the view
 * is built, they must be set before initData runs. onDestroyView releases the WebView.
 */
package cn.zenrevik.show.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.ui.web.KwJavaScriptInterfaceEx;

/**
 * Web page of the live module (e.g. recharge) with the page script bridge. The title bar, share
 * and refresh buttons are shown as the opener asks; a failed load shows a retry line.
 */
public class XCWebFragment extends BaseFragment<Object> {
    /**
     * These flags are read only once in createContentView, so changing them after the view is
     * built has no effect on it.
     */
    public boolean showTitleBar = true;
    public boolean showShareButton;
    public boolean showRefreshButton;

    private String url;
    private String title;
    private String source;
    private WebView webView;
    private TextView errorView;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Who opened the page, e.g. "show". */
    public void setSource(String source) {
        this.source = source;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected View createContentView(LayoutInflater inflater, Object update, List<Object> data) {
        // The layout is inflated without a parent, so layout_* attributes on its root are not
        // applied at this point.
        View view = inflater.inflate(R.layout.kwjx_web_fragment, null);
        View titleBar = view.findViewById(R.id.web_title_bar);
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_web_title)).setText(title);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentControl.getInstance().closeFragment();
            }
        });
        View refresh = view.findViewById(R.id.tv_web_refresh);
        refresh.setVisibility(showRefreshButton ? View.VISIBLE : View.GONE);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        view.findViewById(R.id.tv_web_share).setVisibility(showShareButton ? View.VISIBLE : View.GONE);
        // errorView and webView must both be assigned before the load() call at the end, because
        // load() uses both.
        errorView = (TextView) view.findViewById(R.id.tv_web_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new KwJavaScriptInterfaceEx(), KwJavaScriptInterfaceEx.JSInterface);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The retry line stays visible until the next load() call hides it again.
                errorView.setVisibility(View.VISIBLE);
            }
        });
        load();
        return view;
    }

    private void load() {
        // The error line is hidden first so that a retry starts clear, and a new error callback
        // can show it again.
        errorView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle saveInstance) {
        // The view is built once with no update or data, and createContentView reads neither
        // argument.
        showContentView(createContentView(getInflater(), null, null));
    }

    /**
     * Back goes back in the page history first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is null after onDestroyView, so a late back key falls through to false and is
        // left for the caller to handle.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is destroyed and dropped with the fragment's view, so later onKeyDown
            // calls see null.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
