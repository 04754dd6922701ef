/*
 * Draws scrolling lyrics: the current line sits at the vertical center, and the part already sung
 * is overdrawn in the highlight color; other lines are spaced above and below it. The lyrics come
 * from the lyrics manager when the view is attached and from the lyrics observer afterwards. They
 * are re-split whenever the content width changes. A timer reads the play position every
 * REFRESH_INTERVAL ms, asks the lyrics for the line index and word progress, and redraws. Attach
 * registers the observer and starts the timer, detach and pause stop the timer, resume restarts
 * it, and only release removes the observer.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import java.util.List;

/**
 * 歌词视图：当前行居中高亮，按字进度从左到右着色，其余行上下排开。歌词来自歌词模块（取到新歌词时通过
 * ILyricsObserver 更新），播放位置每 REFRESH_INTERVAL 毫秒从播放控制读取一次。pause/resume 停止/恢复刷新，
 * release 注销观察者。
 */
public class DrawLyricView extends View {

    /**
     * Refresh period in milliseconds, which gives ten position reads per second.
     */
    private static final int REFRESH_INTERVAL = 100;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineSpace;
    /**
     * Reused on every refresh; fillWordProgress writes the current lineIndex and the sung progress
     * (0 to 100) of that line into it.
     */
    private final LyricsDefine.LyricsPlayInfo playInfo = new LyricsDefine.LyricsPlayInfo();

    private ILyrics lyrics;
    /** 按视图宽度拆分后的歌词，宽度变化时重新拆分 **/
    private ILyrics splitLyrics;
    /**
     * Width the cached split was made for; 0 means there is no split, so the next draw splits
     * again.
     */
    private int splitWidth;
    /**
     * True only after fillWordProgress succeeded for the current lyrics; setLyrics resets it so a
     * line index from old lyrics is never drawn over new ones.
     */
    private boolean hasPosition;
    /**
     * Stops a second addObserver when the view is detached and attached again, because detaching
     * does not remove the observer.
     */
    private boolean registered;
    /**
     * Remembered so that attaching again after pause does not restart the timer.
     */
    private boolean paused;

    private final KwTimer timer = new KwTimer(new KwTimer.Listener() {
        @Override
        public void onTimer(KwTimer t) {
            refreshPosition();
        }
    });

    private final LyricsObserver lyricsObserver = new LyricsObserver() {
        @Override
        public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lrc, ILyrics bio,
                boolean isUseOffMp3Lrc) {
            // SUCCESS shows the new lyrics, BEGIN and FAILED clear the view, and any other status
            // leaves the current lyrics as they are.
            if (status == LyricsDefine.DownloadStatus.SUCCESS) {
                setLyrics(lrc);
            } else if (status == LyricsDefine.DownloadStatus.BEGIN || status == LyricsDefine.DownloadStatus.FAILED) {
                setLyrics(null);
            }
        }
    };

    public DrawLyricView(Context context) {
        this(context, null);
    }

    public DrawLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = getResources().getDimension(R.dimen.base_lyric_text_size);
        normalPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.LEFT);
        normalPaint.setColor(ContextCompat.getColor(context, R.color.base_lyric_normal));
        highlightPaint.setTextSize(textSize);
        highlightPaint.setTextAlign(Paint.Align.LEFT);
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.base_lyric_highlight));
        lineSpace = getResources().getDimension(R.dimen.base_lyric_line_space);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            MessageManager.getInstance().addObserver(MessageID.OBSERVER_LYRICS, lyricsObserver);
            registered = true;
        }
        // Reads the lyrics that are already loaded, so the view shows them without waiting for the
        // next observer event.
        setLyrics(ModMgr.getLyricsMgr().getLyrics());
        if (!paused) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the timer stops here; the observer stays registered until release.
        timer.stop();
        super.onDetachedFromWindow();
    }

    /** 停止刷新（页面不可见时） **/
    public void pause() {
        paused = true;
        timer.stop();
    }

    /** 恢复刷新 **/
    public void resume() {
        paused = false;
        // Reads the position at once so the display is current without waiting one full interval.
        refreshPosition();
        startTimer();
    }

    /** 停止刷新并注销观察者，之后不再跟随歌词变化 **/
    public void release() {
        timer.stop();
        if (registered) {
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LYRICS, lyricsObserver);
            registered = false;
        }
    }

    private void startTimer() {
        // Avoids restarting a running timer when attach and resume both call this.
        if (!timer.isRunnig()) {
            timer.start(REFRESH_INTERVAL);
        }
    }

    private void setLyrics(ILyrics lrc) {
        lyrics = lrc;
        // Dropping the split forces getDrawLyrics to split the new lyrics for the current width.
        splitLyrics = null;
        splitWidth = 0;
        hasPosition = false;
        invalidate();
    }

    private ILyrics getDrawLyrics() {
        // Content width without padding; for example, a width of 800 with 20 padding on each side
        // gives 760. Before layout, the width is 0 and nothing is drawn.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (lyrics == null || width <= 0) {
            return null;
        }
        if (splitLyrics == null || splitWidth != width) {
            ILyrics split = lyrics.splitToWidth(width);
            // If splitToWidth returns null, the unsplit lyrics are used. Either way the result is
            // cached until the content width changes.
            splitLyrics = split != null ? split : lyrics;
            splitWidth = width;
        }
        return splitLyrics;
    }

    private void refreshPosition() {
        ILyrics drawLyrics = getDrawLyrics();
        if (drawLyrics == null) {
            return;
        }
        long pos = ModMgr.getPlayControl().getCurrentPos();
        // The result decides whether onDraw highlights a line.
        hasPosition = drawLyrics.fillWordProgress(pos, playInfo);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ILyrics drawLyrics = getDrawLyrics();
        if (drawLyrics == null) {
            return;
        }
        List<String> lines = drawLyrics.getLines();
        if (lines == null || lines.isEmpty()) {
            return;
        }
        int current = hasPosition ? Math.max(0, Math.min(playInfo.lineIndex, lines.size() - 1)) : -1;
        Paint.FontMetrics fm = normalPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent + lineSpace;
        float centerY = getHeight() / 2f;
        float contentLeft = getPaddingLeft();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int anchor = current < 0 ? 0 : current;
        for (int i = 0; i < lines.size(); i++) {
            // Places line i (i - anchor) line heights from the center, then shifts by half the
            // glyph height so the text is centered on that point. Since ascent is negative, with
            // centerY 200, lineHeight 50 and i = anchor + 2, the baseline is 300 - (ascent +
            // descent) / 2.
            float baseline = centerY + (i - anchor) * lineHeight - (fm.ascent + fm.descent) / 2;
            // Skips lines whose whole glyph box lies above or below the view.
            if (baseline + fm.descent < 0 || baseline + fm.ascent > getHeight()) {
                continue;
            }
            String line = lines.get(i);
            float textWidth = normalPaint.measureText(line);
            // Centers the line within the content area between the paddings.
            float x = contentLeft + (contentWidth - textWidth) / 2;
            canvas.drawText(line, x, baseline, normalPaint);
            if (i == current) {
                // 已唱部分用高亮色覆盖
                float sung = textWidth * playInfo.progress / 100f;
                // The clip is saved and restored so it only limits this highlight pass and not the
                // lines drawn after it.
                canvas.save();
                canvas.clipRect(x, baseline + fm.ascent, x + sung, baseline + fm.descent);
                canvas.drawText(line, x, baseline, highlightPaint);
                canvas.restore();
            }
        }
    }
}
