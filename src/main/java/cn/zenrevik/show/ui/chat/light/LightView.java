/*
 * Animates pictures that float up the view. addItem stamps each picture with its start time and a
 * random sideways amplitude. onDraw then derives each item's position and alpha from the share of
 * DURATION that has passed, and drops items whose time is up. Drawing keeps asking for the next
 * frame while any item is left, and items are accepted only between init and release.
 */
package cn.zenrevik.show.ui.chat.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * "Light up" effect: each item rises from the bottom at startX, swaying sideways and fading, over
 * about 3 s.
 */
public class LightView extends View {
    private static final long DURATION = 3000;

    /** One rising picture of the given size. */
    public static class Item {
        final Bitmap bitmap;
        final float width;
        final float height;
        long startTime;
        float sway;

        public Item(Bitmap bitmap, float width, float height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
        }
    }

    private final List<Item> items = new ArrayList<Item>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private final Random random = new Random();
    /**
     * Below 0, its starting value, means the horizontal centre of the view is used.
     */
    private float startX = -1;
    private boolean ready;

    public LightView(Context context) {
        super(context);
    }

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        ready = true;
        items.clear();
    }

    public void setStartX(float x) {
        this.startX = x;
    }

    public void addItem(Item item) {
        // Before init, or after release, items are ignored.
        if (!ready || item == null || item.bitmap == null) {
            return;
        }
        item.startTime = SystemClock.uptimeMillis();
        // sway lies between minus and plus the item's width; an item 40 px wide swings up to 40 px
        // to either side.
        item.sway = (random.nextFloat() - 0.5f) * item.width * 2;
        items.add(item);
        invalidate();
    }

    public void release() {
        ready = false;
        items.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // startX is read on every frame, so a later setStartX moves items that are already rising.
        float x0 = startX >= 0 ? startX : getWidth() / 2f;
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            // t is the share of the run that has passed; at 1 or more the item is removed through
            // the iterator, which is safe while looping.
            float t = (now - item.startTime) / (float) DURATION;
            if (t >= 1) {
                it.remove();
                continue;
            }
            // One full sine cycle over the run: the item swings to one side, crosses x0 at t 0.5,
            // swings to the other side and returns.
            float cx = x0 + item.sway * (float) Math.sin(t * Math.PI * 2);
            // cy goes from the bottom, where the item just fits, at t 0 to the top at t 1; in a
            // 1000 px view with a 100 px item it is 950 at the start and 500 at t 0.5.
            float cy = getHeight() - item.height / 2 - t * (getHeight() - item.height);
            rect.set(cx - item.width / 2, cy - item.height / 2, cx + item.width / 2, cy + item.height / 2);
            // Alpha falls linearly from 255 to 0; at t 0.25 it is 191.
            paint.setAlpha((int) (255 * (1 - t)));
            canvas.drawBitmap(item.bitmap, null, rect, paint);
        }
        if (!items.isEmpty()) {
            // Frames are requested only while items remain, so an empty view stops redrawing.
            postInvalidateOnAnimation();
        }
    }
}
