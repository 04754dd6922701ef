/*
 * Colors views from an image. applyInto registers views under a target id and paints them at once
 * with a cached color or the placeholder. applyBitmap, called by subclasses once the image loads,
 * computes or reuses the color and animates every registered target to it. The color cache is
 * static, so all palettes share it, keyed by the url that subclasses set.
 */
package cn.zenrevik.mod.palette;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 从图片取主色，设为目标视图的背景色(文字视图设文字色)。同一地址的颜色缓存起来，
 * 除非 applyFlag(true) 要求重新计算；取到颜色前视图显示占位颜色。
 */
public abstract class BitmapPalette {

    /**
     * Holds the colors of up to 200 urls, and the least recently used one is evicted.
     */
    private static final LruCache<String, Integer> colorCache = new LruCache<String, Integer>(200);
    /** 取样边长，位图先缩到这个大小再求平均色 */
    private static final int SAMPLE_SIZE = 24;
    /** 主色压暗的比例，让白字看得清 */
    private static final float DARKEN = 0.75f;

    protected String url;
    protected int placeholderRes = 0;
    protected boolean force = false;
    protected final ArrayList<PaletteTarget> targets = new ArrayList<PaletteTarget>();

    protected BitmapPalette() {
    }

    public BitmapPalette applyPlaceholder(int resId) {
        placeholderRes = resId;
        return this;
    }

    public BitmapPalette applyInto(View view, int targetId) {
        if (view == null) {
            return this;
        }
        PaletteTarget target = null;
        // Only one target per id is ever added, so the scan finds at most one match.
        for (PaletteTarget t : targets) {
            if (t.targetId == targetId) {
                target = t;
            }
        }
        if (target == null) {
            target = new PaletteTarget(targetId);
            targets.add(target);
        }
        if (view instanceof TextView) {
            target.textViewPairs.add(new Pair<TextView, Integer>((TextView) view, targetId));
        } else {
            target.viewPairs.add(new Pair<View, Integer>(view, targetId));
        }
        // With no url, or with force set, the cache is skipped; if placeholderRes is also 0, the
        // view stays unpainted until applyBitmap.
        Integer cached = url == null || force ? null : colorCache.get(url);
        if (cached != null) {
            applyColor(target, cached, false);
        } else if (placeholderRes != 0) {
            applyColor(target, ContextCompat.getColor(view.getContext(), placeholderRes), false);
        }
        return this;
    }

    public BitmapPalette applyFlag(boolean force) {
        this.force = force;
        return this;
    }

    protected void applyBitmap(Bitmap bitmap) {
        // force skips the read, but the new color is still stored, so later unforced palettes for
        // the same url reuse it; a null url is computed every time.
        Integer color = url == null || force ? null : colorCache.get(url);
        if (color == null) {
            color = computeColor(bitmap);
            if (url != null) {
                colorCache.put(url, color);
            }
        }
        for (PaletteTarget target : targets) {
            applyColor(target, color, true);
        }
    }

    /**
     * 缩小后各像素的平均色，再压暗；全透明的像素不计
     */
    static int computeColor(Bitmap bitmap) {
        // Scaling to 24 by 24 caps the loop at 576 pixels, whatever the source size.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SAMPLE_SIZE, SAMPLE_SIZE, true);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < small.getHeight(); y++) {
            for (int x = 0; x < small.getWidth(); x++) {
                int c = small.getPixel(x, y);
                if (Color.alpha(c) == 0) {
                    continue;
                }
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        // createScaledBitmap returns the source itself when it is already 24 by 24, and that
        // bitmap belongs to the caller.
        if (small != bitmap) {
            small.recycle();
        }
        if (n == 0) {
            return Color.DKGRAY;
        }
        // Integer averages are scaled and then truncated: an average of (200, 100, 41) becomes
        // (150, 75, 30).
        return Color.rgb((int) (r / n * DARKEN), (int) (g / n * DARKEN), (int) (b / n * DARKEN));
    }

    private static void applyColor(final PaletteTarget target, final int color, boolean animate) {
        if (target.viewPairs == null || target.textViewPairs == null) {
            return;
        }
        for (Pair<TextView, Integer> p : target.textViewPairs) {
            p.first.setTextColor(color);
        }
        for (Pair<View, Integer> p : target.viewPairs) {
            final View view = p.first;
            Drawable bg = view.getBackground();
            // Animates from the current ColorDrawable color over target.duration; other
            // backgrounds, a running target and the instant calls from applyInto are set directly.
            if (animate && !target.running && bg instanceof ColorDrawable) {
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), ((ColorDrawable) bg).getColor(), color);
                animator.setDuration(target.duration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                animator.start();
            } else {
                view.setBackgroundColor(color);
            }
        }
    }
}
