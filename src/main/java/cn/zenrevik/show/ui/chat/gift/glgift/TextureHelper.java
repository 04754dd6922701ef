/*
 * Uploads decoded bitmaps into new 2D GL textures and returns the texture name, with 0 meaning
 * failure (no bitmap, or no name generated). The file and resource loaders both decode first, pass
 * the bitmap to loadTexture, then recycle it, since GL holds its own copy of the pixels once
 * uploaded. Every call needs a current GL context on the calling thread.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Loads pictures into GL textures; every loader returns the texture handle or 0.
 */
public class TextureHelper {

    public static int loadTexture(Bitmap bitmap, boolean mipMap) {
        if (bitmap == null) {
            return 0;
        }
        final int[] handle = new int[1];
        GLES20.glGenTextures(1, handle, 0);
        // 0 is never a valid texture name, so it doubles as the failure result.
        if (handle[0] == 0) {
            return 0;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
        // Mipmap minification is chosen only when mipmaps will be generated below; a mipmap filter
        // without mipmap levels leaves a texture incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                mipMap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mipMap) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        // Unbinding means later texture calls can't change this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return handle[0];
    }

    public static int loadTextureFromResource(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the picture's own pixel size instead of scaling it to the screen
        // density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        int handle = loadTexture(bitmap, true);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return handle;
    }

    /**
     * path is a picture file on disk.
     */
    public static int loadTextureFromUri(String path, boolean mipMap) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int handle = loadTexture(bitmap, mipMap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return handle;
    }
}
