/*
 * An animated span for higher star levels. The constructor picks one icon set by level, and
 * loadFrames builds frame 0 from the head picture plus one composite per icon. frameRunnable then
 * cycles frameIndex on the main looper and invalidates textView, so RichLevelImageSpan.draw
 * fetches the new frame through getDrawable. The loop keeps rescheduling itself until the owning
 * chatRow stops playing or is detached. Then releaseResources stops it and drops the frames, and
 * after that the default picture is drawn.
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
 * 星光图的图文混排
 */
public class StarLightImageSpan extends RichLevelImageSpan {
	TextView textView;
	Handler handler = new MyHandler();
	ArrayList<Drawable> drawables;
	private int width;
	private int height;
	int frameIndex = 0;
	ChatRow chatRow;
	
    private int[] starLightIcons = {R.drawable.kwjx_star_light_icon_1,R.drawable.kwjx_star_light_icon_2,R.drawable.kwjx_star_light_icon_3,R.drawable.kwjx_star_light_icon_4
    		,R.drawable.kwjx_star_light_icon_5,R.drawable.kwjx_star_light_icon_6,R.drawable.kwjx_star_light_icon_7,R.drawable.kwjx_star_light_icon_8
    		,R.drawable.kwjx_star_light_icon_9,R.drawable.kwjx_star_light_icon_10,R.drawable.kwjx_star_light_icon_11,R.drawable.kwjx_star_light_icon_12};
    
    private int[] starLight2Icons = {R.drawable.kwjx_star_light2_icon_1,R.drawable.kwjx_star_light2_icon_2,R.drawable.kwjx_star_light2_icon_3,R.drawable.kwjx_star_light2_icon_4
    		,R.drawable.kwjx_star_light2_icon_5,R.drawable.kwjx_star_light2_icon_6,R.drawable.kwjx_star_light2_icon_7,R.drawable.kwjx_star_light2_icon_8
    		,R.drawable.kwjx_star_light2_icon_9,R.drawable.kwjx_star_light2_icon_10};
    
    private int[] starLight3Icons = {R.drawable.kwjx_star_light3_icon_1,R.drawable.kwjx_star_light3_icon_2,R.drawable.kwjx_star_light3_icon_3,R.drawable.kwjx_star_light3_icon_4
    		,R.drawable.kwjx_star_light3_icon_5,R.drawable.kwjx_star_light3_icon_6,R.drawable.kwjx_star_light3_icon_7,R.drawable.kwjx_star_light3_icon_8
    		,R.drawable.kwjx_star_light3_icon_9,R.drawable.kwjx_star_light3_icon_10};
	
	public StarLightImageSpan(Context context, int headPic, int level,
			TextView textView,int width,int height,ChatRow chatRow) {
		super(context, R.drawable.imagespan_default_pic);
		this.textView = textView;
		this.width = width;
		this.height = height;
		this.chatRow = chatRow;
	    int[] starLightThemeIcons = null;
	    // Level 6 uses the 12-icon set, level 7 the first 10-icon set, and every other level the
	    // second 10-icon set, which gives 13 or 11 frames.
	    if (level == 6) {
	    	starLightThemeIcons =starLightIcons;
	    } else if (level == 7) {
	    	starLightThemeIcons =starLight2Icons;
	    } else {
	    	starLightThemeIcons =starLight3Icons;
	    }
		loadFrames(context, headPic, starLightThemeIcons);
	}
	
	private Bitmap combineBitmaps(Bitmap headPic,Bitmap bitMap1) {
		if (headPic == null) {
			return null;
		}
		Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(combinedBitmap);
		canvas.drawBitmap(headPic, 0f, 0f, null);
        canvas.drawBitmap(bitMap1, 0f, 0f, null);  
        canvas.save();
        canvas.restore();
        return combinedBitmap;
	}
	
	/**
	 * The starLightIcons parameter shadows the field, so the set chosen by the constructor is the
	 * one looped over.
	 */
	private void loadFrames(Context context, int bgResId,int[] starLightIcons) {
		if (context == null) {
			return;
		}
		try {
			Resources res = context.getResources();
			Drawable headPic = res.getDrawable(bgResId);
			headPic.setBounds(0, 0, width, height);
			// Every composite reuses this one head bitmap as its base, and each adds a
			// width-by-height ARGB_8888 bitmap at 4 bytes per pixel.
			Bitmap gifBitmap = ((BitmapDrawable)headPic).getBitmap();
			drawables = new ArrayList<Drawable>();
			drawables.add(headPic);
			for (int i = 0; i < starLightIcons.length; i++) {
				Drawable logoDrawable = res.getDrawable(starLightIcons[i]);
				logoDrawable.setBounds(0, 0, width, height);
				Bitmap logoBitmap = ((BitmapDrawable)logoDrawable).getBitmap();
				Bitmap newBitmap = combineBitmaps(gifBitmap,logoBitmap);
				Drawable newDrawable = new BitmapDrawable(newBitmap);
				newDrawable.setBounds(0, 0, width, height);
				drawables.add(newDrawable);
			}
			// If any resource fails partway through the loop, the catch releases the partial list
			// and the span falls back to the default picture.
			handler.post(frameRunnable);
		} catch (Exception e) {
			e.printStackTrace();
			recycle();
		}
	}
	
	/**
	 * Like every field initializer, this runs before the constructor body, so loadFrames can post
	 * it. frameIndex is advanced before it is used, so the first run after the post moves from the
	 * head picture to frame 1.
	 */
	private Runnable frameRunnable = new Runnable() {
		public void run() {
			// If any of these checks fails, the animation ends, because releaseResources nulls the
			// handler and the runnable, and nothing posts the runnable again.
			if(chatRow == null || !chatRow.isGifPlay || drawables == null || chatRow.getParent() == null){
				releaseResources();
			}else{
				frameIndex = (frameIndex + 1) % drawables.size();
				textView.invalidate();
				// 第一帧与最后一帧星光停留400毫秒，底图停留800毫秒，其他帧40毫秒
				if(frameIndex == drawables.size()-1 || frameIndex == 1) {
					handler.postDelayed(this, 400L);
				}else if(frameIndex == 0) {
					handler.postDelayed(this, 800L);
				} else {
					handler.postDelayed(this, 40L);
				}
			}
		}
	};

	final void releaseResources() {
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
