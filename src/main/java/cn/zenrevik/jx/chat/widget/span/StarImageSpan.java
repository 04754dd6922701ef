/*
 * An animated span for star levels 1 to 5. loadFrames builds two frames, the background picture
 * alone and the background with the level's star icon drawn over it, then posts frameRunnable on a
 * main-looper handler. getDrawable returns the frame chosen by frameIndex, which
 * RichLevelImageSpan.draw paints. After releaseResources, getDrawable falls back to the default
 * picture given to the super constructor.
 */
package cn.zenrevik.jx.chat.widget.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.widget.chatrow.ChatRow;

import java.util.ArrayList;

/**
 * 星星的图文混排
 */
public class StarImageSpan extends RichLevelImageSpan{
	final TextView textView;
	Handler handler = new MyHandler();
	/**
	 * Field initializers run before the constructor body, so this runnable already exists when
	 * loadFrames posts it.
	 */
	private Runnable frameRunnable = new StarImageFrameRunnable(this);
	ArrayList<Drawable> drawables;
	int frameIndex = 0;
	private int width;
	private int height;
	ChatRow chatRow;
	
	public StarImageSpan(Context context, int headPic, int level,
			TextView textView,int width,int height,ChatRow chatRow) {
		super(context, R.drawable.imagespan_default_pic);
		this.textView = textView;
		this.width = width;
		this.height = height;
		this.chatRow = chatRow;
		loadFrames(context, headPic, level);
	}

	private int getStarIconRes(int level){
		if(level == 1 ){
			return R.drawable.kwjx_star_icon_1;
		}else if(level == 2 ){
			return R.drawable.kwjx_star_icon_2;
		}else if(level == 3 ){
			return R.drawable.kwjx_star_icon_3;
		}else if(level == 4 ){
			return R.drawable.kwjx_star_icon_4;
		}else if(level == 5 ){
			return R.drawable.kwjx_star_icon_5;
		}
		// Any other level returns 0, and getDrawable(0) then throws. The catch releases
		// everything, and the span shows the default picture.
		return 0;
	}
	
	private Bitmap combineBitmaps(Bitmap topBitmap,Bitmap bitMap1) {
		if (topBitmap == null) {
			return null;
		}
		// Both bitmaps are drawn at their own pixel size from the top-left corner of a
		// width-by-height canvas, and anything beyond that is cut off.
		Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(combinedBitmap);
		canvas.drawBitmap(topBitmap, 0f, 0f, null);
        canvas.drawBitmap(bitMap1, 0f, 0f, null);  
        canvas.save();
        canvas.restore();
        return combinedBitmap;
	}

	
	private void loadFrames(Context context, int bgResId,int level) {
		if (context == null) {
			return;
		}
		try {
			Resources res = context.getResources();
			Drawable gif = res.getDrawable(bgResId);
			Drawable logoDrawable = res.getDrawable(getStarIconRes(level));
			gif.setBounds(0, 0, width, height);
			logoDrawable.setBounds(0, 0, width, height);
			// These casts need bitmap resources; any other drawable type throws a
			// ClassCastException, which the catch handles.
			Bitmap gifBitmap = ((BitmapDrawable)gif).getBitmap();
			Bitmap logoBitmap = ((BitmapDrawable)logoDrawable).getBitmap();
			Bitmap newBitmap = combineBitmaps(gifBitmap,logoBitmap);
			Drawable newDrawable = new BitmapDrawable(newBitmap);
			newDrawable.setBounds(0, 0, width, height);
			this.drawables = new ArrayList<Drawable>();
			drawables.add(gif);
			drawables.add(newDrawable);
			handler.post(frameRunnable);
		} catch (Exception e) {
			e.printStackTrace();
			recycle();
		}
	}

	final void releaseResources() {
		// Removing the pending callback and dropping the handler stops the frame loop. Nulling
		// drawables switches getDrawable back to the default picture.
		if (this.handler != null && this.frameRunnable != null) {
			this.handler.removeCallbacks(frameRunnable);
			this.handler = null;
			this.frameRunnable = null;
		}
		if (drawables != null) {
			drawables.clear();
			drawables = null;
		}
		if(chatRow!=null){
			chatRow = null;
		}
	} 
	
	public void recycle() {
		releaseResources();
	}
	
	
	@Override
	public Drawable getDrawable() {
		if(drawables != null){
			return drawables.get(frameIndex);
		}else{
			return super.getDrawable();
		}
	}

	/** Runs the frame changes on the main thread. */
	static class MyHandler extends Handler {
		MyHandler() {
			super(android.os.Looper.getMainLooper());
		}
	}
}
