/*
 * A page that loads the URL from its bundle into a WebView, with JavaScript and DOM storage on and
 * zoom off. The page's title comes from the bundle, or from getDefaultTitle, which subclasses
 * override. The WebViewClient drives StateUtils through loading, shown, network-error and empty
 * states. The script bridge is built from the bundle's music, path and source values, and it can
 * show or hide the same loading view. onDestroyView releases the bridge before destroying the
 * WebView.
 */
package cn.zenrevik.ui.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.KwFragmentController;

/**
 * 网页支付页：加载KEY_URL，页面脚本经KwJavaScriptInterfaceEx与本地交互
 */
public class WebPayFragment extends BaseKuwoFragment implements KwWebWindowInterface, StateUtils.OnScreenClickListener {

    /** 每打开一个新网页页面加一，拼进页面tag使其各不相同 */
    public static int fTagIndex = 0;

    protected WebView webView;
    protected TextView tvTitle;
    protected TextView tvRight;
    protected KwJavaScriptInterfaceEx jsInterface;
    private StateUtils stateUtils;
    private String url;

    public WebPayFragment() {
        // The top bar and content layouts are set in the constructor, before any view is created.
        setLayoutTopId(R.layout.layout_web_top);
        setLayoutContentId(R.layout.layout_web_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a bundle, an empty one makes every lookup below return its default, so url is
        // null and the empty state is shown.
        Bundle b = getKuwoBundle() != null ? getKuwoBundle() : new Bundle();
        url = b.getString(JumpUtils.KEY_URL);

        TextView tvBack = view.findViewById(R.id.iv_back);
        tvBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwFragmentController.getInstance().back();
            }
        });
        tvTitle = view.findViewById(R.id.tv_title_name);
        tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        String name = b.getString(JumpUtils.KEY_NAME);
        // A missing or empty name falls back to the default title.
        tvTitle.setText(TextUtils.isEmpty(name) ? getDefaultTitle() : name);
        tvRight = view.findViewById(R.id.tv_right);
        // The "common questions" button is shown and wired only when the bundle asks for it;
        // otherwise the layout's default state stands.
        if (b.getBoolean(JumpUtils.KEY_SHOW_QUESTIONS, false)) {
            tvRight.setText("常见问题");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.JumpToCommonQuestions(UrlManagerUtils.VIP_NEW_PAY_HOST + UrlManagerUtils.COMMON_QUESTIONS_URL);
                }
            });
        }

        // StateUtils is built before the WebView is loaded, because the client callbacks and the
        // bridge observer both use it.
        stateUtils = new StateUtils(view, this);
        webView = view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to call the bridge added below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);

        jsInterface = new KwJavaScriptInterfaceEx(this);
        jsInterface.setPathFrom(b.getString(JumpUtils.KEY_MUSIC_BAG_PATH_FROM));
        jsInterface.setMusic((Music) b.getSerializable(JumpUtils.KEY_MUSIC_BAG_MUSIC));
        jsInterface.setPsrc(JumpUtils.changeToSource((SourceType) b.getSerializable(JumpUtils.KEY_SOURCE)));
        // The page can show or hide the same loading view used by the page-load callbacks.
        jsInterface.setLoadObserver(new KwJavaScriptInterface.ShowLoadObserver() {
            @Override
            public void showLoad() {
                stateUtils.showLoading();
            }

            @Override
            public void cancelLoad() {
                stateUtils.hideStateView();
            }
        });
        // The page reaches the bridge under the name in KwJavaScriptInterfaceEx.JSInterface, and
        // onDestroyView removes it under the same name.
        webView.addJavascriptInterface(jsInterface, KwJavaScriptInterfaceEx.JSInterface);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                stateUtils.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a load error. Since onReceivedError made the
                // WebView invisible, checking visibility keeps the error view from being hidden.
                if (view.getVisibility() == View.VISIBLE) {
                    stateUtils.hideStateView();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hiding the WebView marks the failed state that onPageFinished and onScreenClick
                // check.
                webView.setVisibility(View.INVISIBLE);
                stateUtils.showNetError();
            }
        });
        // An empty URL shows the empty state instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            stateUtils.showEmpty();
        }
    }

    protected String getDefaultTitle() {
        return "开通会员";
    }

    @Override
    public WebView getWebView_WebWindow() {
        return webView;
    }

    /**
     * 出错后点击重试
     */
    @Override
    public void onScreenClick() {
        // Retrying makes the WebView visible again before reloading, so the next onPageFinished
        // can hide the state view.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    /**
     * 网页能后退时返回键先让网页后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while the WebView has history; otherwise the parent handles
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        // The bridge is released first, so tasks it has already queued find no host when they run.
        if (jsInterface != null) {
            jsInterface.Releace();
            jsInterface = null;
        }
        if (webView != null) {
            // The interface is removed before destroy; the fields are then cleared so later calls
            // see null.
            webView.removeJavascriptInterface(KwJavaScriptInterfaceEx.JSInterface);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
