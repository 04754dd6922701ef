/*
 * Shows a fixed-size dialog holding a WebView that loads the given URL, with a back control that
 * dismisses it. The WebView is created in code and added into a container from the layout. The
 * cancel override then tears the WebView down.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;

public class BigMessageDialog extends Dialog {
    private WebView webview;
    private LinearLayout linearLayout;
    private String title;
    private String url;

    public BigMessageDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setView();
    }

    public BigMessageDialog(Context context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
        setView();
    }

    public BigMessageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView();
    }

    private void setView() {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_big_message, null);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int width = context.getResources().getDimensionPixelSize(R.dimen.x720);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y570);
        setContentView(view, new ViewGroup.LayoutParams(width, height));
        linearLayout = (LinearLayout) view.findViewById(R.id.webview);
        // Built from the application instance, not the dialog context, and then placed inside the
        // layout's container.
        webview = new WebView(App.getInstance());
        linearLayout.addView(webview);
        // Loading starts during construction, before the dialog is shown; url is set only by the
        // title and url constructor.
        webview.loadUrl(url);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control calls cancel, which goes through the cancel override
                // below.
                cancel();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        // After the framework cancel runs, the WebView's child views are removed and the view is
        // destroyed; nulling the field keeps a second cancel from touching the destroyed view.
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
    }
}
