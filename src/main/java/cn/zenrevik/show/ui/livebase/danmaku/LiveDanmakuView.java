/*
 * Runs a bullet-comment overlay: addItem queues items, and each frame onDraw first moves queued
 * items into free rows, then draws every row item, drops the ones that report isOutOfScreen and
 * calls the end listener for each. Nothing moves until show() is called, since onDraw returns
 * early before that. The frame loop keeps itself going through postInvalidateOnAnimation while any
 * item is on screen or queued, and stops once both are empty.
 */
package cn.zenrevik.show.ui.livebase.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Bullet screen: items run from right to left in two rows. New items wait until a row is free,
 * i.e. its last item has fully come in from the right edge.
 */
public class LiveDanmakuView extends View {
    /** Called each time a bullet has left the screen. */
    public interface OnDanmakuItemEndListener {
        void onDanmakuItemEnd();
    }

    private static final int ROWS = 2;
    /**
     * FIFO queue of items not yet placed; only placeWaiting takes items out of it.
     */
    private final LinkedList<ILiveDanmakuItem> waiting = new LinkedList<ILiveDanmakuItem>();
    /**
     * One list per row, with index i drawn at y = i * rowHeight; the constructor fills it, so
     * rows.get(i) is valid for every i below ROWS.
     */
    private final List<List<ILiveDanmakuItem>> rows = new ArrayList<List<ILiveDanmakuItem>>();
    private OnDanmakuItemEndListener endListener;
    private boolean showing;

    public LiveDanmakuView(Context context) {
        this(context, null);
    }

    public LiveDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < ROWS; i++) {
            rows.add(new ArrayList<ILiveDanmakuItem>());
        }
    }

    public void setOnDanmakuItemEndListener(OnDanmakuItemEndListener listener) {
        this.endListener = listener;
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void addItem(ILiveDanmakuItem item) {
        if (item == null) {
            return;
        }
        waiting.add(item);
        invalidate();
    }

    /** Items not yet on screen. */
    public int getWaitSize() {
        return waiting.size();
    }

    public void clear() {
        waiting.clear();
        for (List<ILiveDanmakuItem> row : rows) {
            // Items already on screen are released here; queued items are dropped from the queue
            // without release().
            for (ILiveDanmakuItem item : row) {
                item.release();
            }
            row.clear();
        }
        invalidate();
    }

    private void placeWaiting() {
        // Integer division: a 101 px tall view gives rows at y 0 and 50.
        int rowHeight = getHeight() / ROWS;
        for (int i = 0; i < ROWS && !waiting.isEmpty(); i++) {
            List<ILiveDanmakuItem> row = rows.get(i);
            // A row takes the head of the queue when it is empty or when isBeyondWidth on its last
            // item answers false, so each call places at most one item per row; new items start at
            // x = view width.
            if (row.isEmpty() || !row.get(row.size() - 1).isBeyondWidth(row.get(row.size() - 1))) {
                ILiveDanmakuItem item = waiting.poll();
                item.setPosition(getWidth(), i * rowHeight);
                row.add(item);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) {
            return;
        }
        placeWaiting();
        boolean running = false;
        for (List<ILiveDanmakuItem> row : rows) {
            Iterator<ILiveDanmakuItem> it = row.iterator();
            while (it.hasNext()) {
                ILiveDanmakuItem item = it.next();
                item.draw(canvas);
                if (item.isOutOfScreen()) {
                    it.remove();
                    item.release();
                    if (endListener != null) {
                        endListener.onDanmakuItemEnd();
                    }
                } else {
                    running = true;
                }
            }
        }
        if (running || !waiting.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
