package cn.zenrevik.show.ui.livebase.danmaku;

import android.graphics.Canvas;

/**
 * One bullet running across a LiveDanmakuView; each draw moves it a step to the left.
 */
public interface ILiveDanmakuItem {
    int getWidth();

    int getPositionX();

    void setPosition(int positionX, int positionY);

    void draw(Canvas c);

    boolean isOutOfScreen();

    /** Whether the given item still reaches past the right edge of the screen. */
    boolean isBeyondWidth(ILiveDanmakuItem item);

    void release();
}
