/*
 * Starts a Glide bitmap load lazily, on the first getDrawable call, which the text layout makes
 * when measuring or drawing the span. Until the bitmap arrives, the superclass placeholder is
 * returned at the size given by setSize. Once loaded, the new drawable is kept and returned, and
 * the text view's text is set again so it lays out with the loaded image.
 */
package cn.zenrevik.jx.chat.widget.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import cn.zenrevik.jx.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image span for a picture on the net: shows the default picture until the image is loaded, then
 * redraws the text view with it.
 */
public class UrlImageSpan extends VerticalImageSpan {
    private final Context context;
    private final String url;
    private final TextView textView;
    private Drawable loaded;
    private int width;
    private int height;
    /**
     * Stops a second load from starting on the repeated getDrawable calls made before the result
     * arrives.
     */
    private boolean requested;

    public UrlImageSpan(Context context, String url, TextView textView) {
        super(context.getResources().getDrawable(R.drawable.imagespan_default_pic), 0);
        this.context = context;
        this.url = url;
        this.textView = textView;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
        super.getDrawable().setBounds(0, 0, w, h);
    }

    @Override
    public Drawable getDrawable() {
        if (loaded != null) {
            return loaded;
        }
        if (!requested && url != null) {
            requested = true;
            try {
                Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Drawable d = new BitmapDrawable(context.getResources(), resource);
                        // A size from setSize wins; a zero or negative dimension falls back to the
                        // bitmap's own, e.g. width 40 and height 0 on a 120x90 bitmap gives 40x90.
                        d.setBounds(0, 0, width > 0 ? width : resource.getWidth(),
                                height > 0 ? height : resource.getHeight());
                        loaded = d;
                        if (textView != null) {
                            textView.setText(textView.getText());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getDrawable();
    }
}
