/*
 * Decodes image files scaled down to a requested size, and draws a bitmap into a rounded rectangle
 * with chosen square corners. decodeBitmap reads the file's dimensions first and lets
 * calculateInSampleSize choose a power-of-two sampling factor from them. It then decodes once at
 * that factor.
 */
package cn.zenrevik.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;

public class BitmapUtils {
	
	public static boolean isNullOrRecycled(Bitmap bitmap) {
		return (bitmap == null) || bitmap.isRecycled();
	}
	
	/**
	 * Doubles the factor while both half-dimensions divided by it still exceed the request. It
	 * then keeps doubling while the sampled pixel count exceeds twice the requested area. Example:
	 * 2000x1000 for 200x100 gives 8 from the first loop; 250000 pixels against a cap of 40000 then
	 * doubles to 16, 32 and finally 64, where 31250 fits.
	 */
	static public int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeigth) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within both limits keeps factor 1, except on low-end devices below.
        if (height > reqHeigth || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeigth
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }

            long totalPixels = width * height / inSampleSize;
            final long totalReqPixelsCap = reqWidth * reqHeigth * 2;
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        
        if(DeviceUtils.LOWER_DEVICE && inSampleSize == 1){
        	inSampleSize = 2;//低端设备上不按原始尺寸抽样
        }
        LogMgr.info("内存","option size:"+inSampleSize);
        return inSampleSize;
    }
	
    public static Bitmap decodeBitmap(String url, int reqWidth, int reqHeight) {
    	 final BitmapFactory.Options options = new BitmapFactory.Options();
    	 // ARGB_4444 uses half the memory per pixel of the default ARGB_8888 and still keeps
    	 // alpha. It is skipped when Utils.useHighQualityConfig returns true.
    	 if(!Utils.useHighQualityConfig()){
    		 options.inPreferredConfig = Bitmap.Config.ARGB_4444;//支持透明色的位图
    	 }
    	return decodeBitmap(url, reqWidth, reqHeight, options);
	}

	public static Bitmap decodeBitmap(String url, int reqWidth,
			int reqHeight, BitmapFactory.Options options) {
		// Reads the size first, then decodes once with the sample size for the requested size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		// The caller's options object is reused, so its inPreferredConfig and other settings apply
		// to the final decode.
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(url, options);
    }

    /**
     * 在指定的圆角矩形上,画图片
     * 对应角的参数为 false 时,该角保持直角
     */
    public static void drawRoundedBitmap(Bitmap bitmap, Bitmap output, int pixels, boolean leftTop, boolean rigthTop, boolean leftBottom, boolean rightBottom) {

        // Draws an opaque mask in output: a rounded rectangle, plus a square of side pixels over
        // each corner whose flag is false. SRC_IN then keeps the bitmap only where the mask is,
        // drawn at the origin without scaling.
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());
        Rect rect = new Rect();

        paint.setColor(Color.BLACK);
        paint.setAlpha(0xff);
        paint.setAntiAlias(true);

        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        if (!leftTop) {
            rect.set(0, 0, pixels, pixels);
            canvas.drawRect(rect, paint);
        }
        if (!rigthTop) {
            rect.set(output.getWidth() - pixels, 0, output.getWidth(), pixels);
            canvas.drawRect(rect, paint);
        }
        if (!leftBottom) {
            rect.set(0, output.getHeight() - pixels, pixels, output.getHeight());
            canvas.drawRect(rect, paint);
        }
        if (!rightBottom) {
            rect.set(output.getWidth() - pixels, output.getHeight() - pixels, output.getWidth(), output.getHeight());
            canvas.drawRect(rect, paint);
        }

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Detaches output from the canvas once drawing is done.
        canvas.setBitmap(null);

    }
}
