/*
 * A dialog shows one image fetched from a URL with rounded corners, with a loading view over it
 * until the fetch finishes and a close control that dismisses it. Each constructor calls setView,
 * which sizes the window and finds the views, so loadUrl can be called after construction.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.base.imageloader.glide.KwRequestListener;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.KwTarget;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;

import com.bumptech.glide.load.DataSource;

public class TencentAdPropagationDialog extends Dialog implements View.OnClickListener {

    private ImageView imageView;
    View loadingView;

    public TencentAdPropagationDialog(Context context) {
        super(context);
        setView();
    }

    public TencentAdPropagationDialog(Context context, int themeResId) {
        super(context, themeResId);
        setView();
    }

    protected TencentAdPropagationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView();
    }

    private void setView() {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_tencent_ad_propagation, null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Vertical devices use the y460 size as width and the x720 size as height; otherwise the
        // two are swapped.
        int y = context.getResources().getDimensionPixelSize(R.dimen.x720);
        int x = context.getResources().getDimensionPixelSize(R.dimen.y460);
        setContentView(view, DeviceUtils.isVertical() ? new ViewGroup.LayoutParams(x, y) : new ViewGroup.LayoutParams(y, x));
        imageView = findViewById(R.id.iv_ad_propagation);
        loadingView = findViewById(R.id.layout_loading);
        findViewById(R.id.iv_ad_propagation_close).setOnClickListener(this);
    }

    public void loadUrl(String url) {
        // Does nothing for a null url, and the loading view is then left as the layout set it.
        if (imageView != null && url != null) {
            KwGlideUrl kwuri = Utils.createGlideUrl(url);
            // The same drawable serves as placeholder and error image, and corners are rounded
            // with the x12 dimension as radius.
            KwRequestOptions options = GlideUtils.createOptions().placeholder(R.drawable.lyric_cover_loading).error(R.drawable.lyric_cover_loading)
                    .transform(new RoundedCorners(getContext().getResources().getDimensionPixelOffset(R.dimen.x12)));
            // Shown before the request starts: a cached image calls back inside into() and hides it.
            Utils.showView(loadingView);
            GlideUtils.with(getContext()).load(kwuri).apply(options)
                    .listener(new KwRequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, KwTarget<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Ready and failed both hide the loading view, so it comes down
                            // whichever way the request ends; each returns false without handling
                            // the result itself.
                            Utils.hideView(loadingView);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(Exception e, Object model, KwTarget<Drawable> target, boolean isFirstResource) {
                            Utils.hideView(loadingView);
                            return false;
                        }
                    }).into(imageView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the close control is registered with this listener, so it is the one id
            // handled.
            case R.id.iv_ad_propagation_close:
                dismiss();
                break;
        }
    }

}
