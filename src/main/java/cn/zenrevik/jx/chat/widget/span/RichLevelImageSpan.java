/*
 * An ImageSpan that centers its drawable on the line and can draw it desaturated. getSize
 * stretches the line metrics to the drawable's height. draw reads the drawable through
 * getDrawable, so a subclass that overrides getDrawable changes what is painted on each redraw.
 */
package cn.zenrevik.jx.chat.widget.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class RichLevelImageSpan extends ImageSpan{
	private boolean grayscale = false;
	public RichLevelImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}
	
	public RichLevelImageSpan(Drawable drawable) {
		super(drawable);
	}
	
	public void setGrayscale(boolean grayscale){
		this.grayscale = grayscale;
	}
	
	public boolean isGrayscale() {
		return grayscale;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// Only a BitmapDrawable with a live bitmap is painted; any other drawable draws nothing.
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null && !b.isRecycled()) {
				if (isGrayscale()) {
					ColorMatrix colorMatrix = new ColorMatrix();
					// A saturation of 0.15 keeps 15% of the color, close to grey. The filter is
					// set on the paint that was passed in.
					float sat = 0.15f;
					// saturation
					colorMatrix.setSaturation(sat);
					ColorMatrixColorFilter imageColorFilter = new ColorMatrixColorFilter(colorMatrix);
					paint.setColorFilter(imageColorFilter);
				}
				// The bitmap is rescaled to the drawable's bounds on every draw, so the bounds,
				// not the bitmap's own size, decide the painted size.
				Bitmap newImg = Bitmap.createScaledBitmap(b, drawable.getBounds().right, drawable.getBounds().bottom, true);
				canvas.save();
				int transY = ((bottom - top - drawable.getBounds().bottom)/2 + top);
				canvas.translate(x, transY);
				canvas.drawBitmap(newImg, 0, 0, paint);
				canvas.restore();
			}
		}
	}
	
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			FontMetricsInt fontMetricsInt) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fontMetricsInt != null) {
			FontMetricsInt fmPaint = paint.getFontMetricsInt();
			
			// 图片相对文字垂直居中显示
			int fontHeight = fmPaint.bottom - fmPaint.top;// 字体高度

			int halfDrawableHeight = (rect.bottom - rect.top)/2;// Drawable一半的高度
			int forthTxHeight = fontHeight/4;// 字体高度的四分之一

			int top = halfDrawableHeight - forthTxHeight;
			fontMetricsInt.top = fontMetricsInt.ascent = -(halfDrawableHeight+forthTxHeight);//The recommended distance above the baseline top (always negative)
			fontMetricsInt.bottom = top ;
			fontMetricsInt.descent = top;
		}

		return rect.right;
	}

}
