/*
 * Renders each drawable resource into an ARGB bitmap once and keeps it in a process-wide map keyed
 * by resource id, so later calls for the same id return the same bitmap. Calls are synchronized on
 * the class.
 */
package cn.zenrevik.show.ui.chat.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Pictures of the light effect, drawn once per resource and kept.
 */
public class LightHelper {
    private static final SparseArray<Bitmap> CACHE = new SparseArray<Bitmap>();

    public static synchronized Bitmap getCachedBitmap(Context context, int resId) {
        Bitmap b = CACHE.get(resId);
        // A bitmap in the map that has been recycled is drawn again and replaced rather than
        // returned.
        if (b == null || b.isRecycled()) {
            Drawable d = context.getResources().getDrawable(resId);
            // Drawables with no intrinsic size, such as -1 for a plain colour, get a 48 by 48
            // bitmap.
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            d.setBounds(0, 0, w, h);
            d.draw(c);
            CACHE.put(resId, b);
        }
        return b;
    }
}
