/*
 * Single-method interface that exposes an already loaded Bitmap to code in the palette package.
 */
package cn.zenrevik.mod.palette;

import android.graphics.Bitmap;

/**
 * 能给出已加载位图的目标
 */
public interface BitmapHolder {
    Bitmap getBitmap();
}
