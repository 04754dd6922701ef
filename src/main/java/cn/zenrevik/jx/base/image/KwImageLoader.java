package cn.zenrevik.jx.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads image files from disk for frame animations.
 */
public class KwImageLoader {

    /**
     * Width and height of the image file without decoding it; {0, 0} when it can't be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Decodes the file scaled down by a power of two to at least w x h, then to exactly w x h.
     * Returns null when the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path, int w, int h) {
        int[] size = getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        if (w > 0 && h > 0) {
            while (size[0] / (sample * 2) >= w && size[1] / (sample * 2) >= h) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bmp == null || w <= 0 || h <= 0 || (bmp.getWidth() == w && bmp.getHeight() == h)) {
            return bmp;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
        if (scaled != bmp) {
            bmp.recycle();
        }
        return scaled;
    }
}
