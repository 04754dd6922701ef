/*
 * Tints drawables and views with one solid color through a color-matrix filter, with highlight
 * variants that take the color from SkinMgr's text_color_highlight entry so a loaded skin can
 * change it. A lazily created singleton reuses one ColorMatrix for every filter it builds. Scroll
 * bar thumbs are reached by reflection and tinted the same way.
 */
package cn.zenrevik.mod.skin;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SkinHighColorUtil {
    private ColorMatrix colorMatrix;

    private static SkinHighColorUtil instance = null;

    private SkinHighColorUtil() { }

    // Replaces the RGB channels with the given color and scales alpha by the color's alpha.
    private ColorMatrixColorFilter buildColorFilter(int color) {
        if (colorMatrix == null) {
            colorMatrix = new ColorMatrix();
        }
        // Example: 0x80FF0000 gives RGB 255, 0, 0 and an alpha scale of 128/255, about 0.5, so an
        // opaque pixel becomes half-transparent red and a transparent pixel stays transparent.
        float alpha = Color.alpha(color) / 255.0f;
        colorMatrix.set(new float[]{
                0, 0, 0, 0, Color.red(color),
                0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color),
                0, 0, 0, alpha, 0
        });
        return new ColorMatrixColorFilter(colorMatrix);
    }

    public static SkinHighColorUtil getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists.
        if (instance == null) {
            synchronized (SkinHighColorUtil.class) {
                if (instance == null) {
                    instance = new SkinHighColorUtil();
                }
            }
        }
        return instance;
    }


    public void applyHighlightToDrawable(Drawable drawable) {
        SkinMgr skinMgr = SkinMgr.getInstance();
        int color = skinMgr.getColor2(R.color.text_color_highlight);
        applyColorFilter(drawable, color);
    }

    public void applyColorFilter(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        drawable.setColorFilter(buildColorFilter(color));
    }

    public void applyHighlightToView(View view) {
        if (view == null) {
            return;
        }
        SkinMgr skinMgr = SkinMgr.getInstance();
        int color = skinMgr.getColor2(R.color.text_color_highlight);
        // An ImageView gets the filter on its image and on its background, a TextView only on its
        // background, and any other view is left unchanged; applyColorFilter skips a null
        // background.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(buildColorFilter(color));
        } else if (!(view instanceof TextView)) {
            return;
        }
        applyColorFilter(view.getBackground(), color);
    }


    public void applyColorFilterToView(View view, int color) {
        if (view == null) {
            return;
        }
        // Same dispatch as applyHighlightToView, with the caller's color instead of the skin
        // highlight.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(buildColorFilter(color));
        } else if (!(view instanceof TextView)) {
            return;
        }
        applyColorFilter(view.getBackground(), color);
    }

    // Reaches the scroll bar thumbs through the View's hidden scroll cache via reflection.
    public void tintScrollBars(View view, boolean vertical, boolean horizontal, int color) {
        // Any failure, such as a missing method or field or a null cache, is caught and printed;
        // because the vertical thumb is done first, a failure there leaves the horizontal thumb
        // untouched as well.
        try {
            Method getter = View.class.getDeclaredMethod("getScrollCache");
            getter.setAccessible(true);
            Object cache = getter.invoke(view);
            Field scrollBarField = cache.getClass().getField("scrollBar");
            Object scrollBar = scrollBarField.get(cache);
            Class<?> barClass = scrollBar.getClass();
            if (vertical) {
                Field thumbField = barClass.getDeclaredField("mVerticalThumb");
                thumbField.setAccessible(true);
                Drawable thumb = (Drawable) thumbField.get(scrollBar);
                applyColorFilter(thumb, color);
                // Writes the same tinted drawable back into the field.
                thumbField.set(scrollBar, thumb);
            }
            if (horizontal) {
                Field thumbField = barClass.getDeclaredField("mHorizontalThumb");
                thumbField.setAccessible(true);
                Drawable thumb = (Drawable) thumbField.get(scrollBar);
                applyColorFilter(thumb, color);
                thumbField.set(scrollBar, thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tintVerticalScrollBar(View view, int color) {
        tintScrollBars(view, true, false, color);
    }
}
