/*
 * Hosts a SurfaceView in a black FrameLayout and drives an ijkplayer IMediaPlayer that draws into
 * it. Callers set the path, and optionally the MediaCodec flag and a VideoListener, then call
 * load, which builds a fresh player, wires the listeners and the surface, and prepares it
 * asynchronously. The inner listener classes turn player callbacks into VideoListener calls, and
 * the prepared callback also resizes the surface to the video's aspect ratio. mMediaPlayer is the
 * shared state: it is null before the first load and after release, and every public control
 * method checks it and then does nothing or returns 0 or false.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import cn.zenrevik.base.util.DeviceUtils;

import java.io.IOException;
import java.util.Map;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;

public class KwVideoPlayer extends FrameLayout {


    IMediaPlayer mMediaPlayer = null;

    private String mPath;
    /**
     * May be null, because setPath(path) passes null; it goes to setDataSource unchanged on the
     * next load.
     */
    private Map<String, String> mHeader;

    private SurfaceView mSurfaceView;
    private boolean mEnableMediaCodec;
    private Context mContext;

    /**
     * May be null at any time; every callback checks it before forwarding.
     */
    VideoListener mvideoListener;

    public KwVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public KwVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each load gets a new player configured with the same fixed options. The MediaCodec options
     * are read from mEnableMediaCodec at this moment, so setEnableMediaCodec only affects players
     * built by later load calls.
     */
    private IMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();

        ijkMediaPlayer.setOption(4, "opensles", 1L);

        ijkMediaPlayer.setOption(4, "overlay-format", 842225234L);

        ijkMediaPlayer.setOption(4, "framedrop", 1L);

        ijkMediaPlayer.setOption(4, "start-on-prepared", 0L);

        ijkMediaPlayer.setOption(4, "http-detect-range-support", 1L);

        ijkMediaPlayer.setOption(2, "skip_loop_filter", 48L);

        ijkMediaPlayer.setOption(2, "min-frames", 100L);

        ijkMediaPlayer.setOption(4, "enable-accurate-seek", 1L);

        ijkMediaPlayer.setVolume(1.0f, 1.0f);

        setEnableMediaCodec(ijkMediaPlayer, mEnableMediaCodec);

        return ijkMediaPlayer;
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Covers a surface that is created after load; load also binds the holder itself, so
            // the display is set whichever happens first. Before any load the null check skips it.
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    private class PreparedListener implements IMediaPlayer.OnPreparedListener {
        private IMediaPlayer mp;

        /**
         * Keeps the player this listener was registered on, so the size is read from that instance
         * rather than from mMediaPlayer.
         */
        public PreparedListener(IMediaPlayer mp) {
            this.mp = mp;
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (mvideoListener != null) {
                mvideoListener.onStart();
            }
            // Runs after onStart, so the listener is notified before the surface is resized.
            changeVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        }
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio, filling one dimension
     * fully. Example, not vertical, with WIDTH 1920 and HEIGHT 1080: a 640x480 video has scale
     * 1.333, which is below 1.777, so the height becomes 1080 and the width 1080*1.333 = 1440. In
     * vertical mode HEIGHT is used as the width limit and WIDTH as the height limit.
     */
    final void changeVideoSize(int videoWidth, int videoHeight) {
        Log.e("kuwolog", "video before" + videoWidth + videoHeight);
        // The float cast avoids integer division. A zero height gives Infinity, which takes the
        // first branch with a computed height of 0; 0/0 gives NaN, which fails the comparison and
        // yields a width of 0.
        float videoScale = (float) videoWidth / videoHeight;
        int surfaceWidth, surfaceHeight;
        if (DeviceUtils.isVertical()) {
            if (videoScale >= (float) DeviceUtils.HEIGHT / DeviceUtils.WIDTH) {
                surfaceWidth = DeviceUtils.HEIGHT;
                surfaceHeight = (int) (DeviceUtils.HEIGHT / videoScale);
            } else {
                surfaceHeight = DeviceUtils.WIDTH;
                surfaceWidth = (int) (DeviceUtils.WIDTH * videoScale);
            }
        } else {
            if (videoScale >= (float) DeviceUtils.WIDTH / DeviceUtils.HEIGHT) {
                surfaceWidth = DeviceUtils.WIDTH;
                surfaceHeight = (int) (DeviceUtils.WIDTH / videoScale);
            } else {
                surfaceHeight = DeviceUtils.HEIGHT;
                surfaceWidth = (int) (DeviceUtils.HEIGHT * videoScale);
            }
        }
        Log.e("kuwolog", "surface" + surfaceWidth + surfaceHeight);
        // These new params replace the ones from createSurfaceView, so the Gravity.CENTER given
        // there is not carried over.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight);
        mSurfaceView.setLayoutParams(layoutParams);
    }


    private class BufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            Log.d("KwVideoPlayer", "percent = " + percent);
        }
    }

    private class CompletionListener implements IMediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            //完成播放
            if (mvideoListener != null) {
                mvideoListener.onComplete();
            }
        }
    }

    private class ErrorListener implements IMediaPlayer.OnErrorListener {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
            //发生错误

            if (mvideoListener != null) {
                mvideoListener.onFail(what, extra);
            }
            // Returns true so the player treats the error as handled.
            return true;
        }
    }

    private class InfoListener implements IMediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
            Log.d("KwVideoPlayer", "extra = " + extra);
            // Only buffering start and end reach the listener; every other info code is only
            // logged.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (mvideoListener != null) {
                        mvideoListener.onBufferStart();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (mvideoListener != null) {
                        mvideoListener.onBufferEnd();
                    }
                    break;

            }
            return false;
        }


    }

    private void createSurfaceView() {
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 places the surface beneath any other children of this layout.
        addView(mSurfaceView, 0, layoutParams);

    }

    private void init(Context context) {
        mContext = context;
        setBackgroundColor(Color.BLACK);
        createSurfaceView();

        AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void setEnableMediaCodec(IjkMediaPlayer ijkMediaPlayer, boolean enable) {
        // One flag sets all three MediaCodec options together.
        long value = enable ? 1L : 0L;
        ijkMediaPlayer.setOption(4, "mediacodec", value);
        ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", value);
        ijkMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", value);
    }

    private void setListener(IMediaPlayer iMediaPlayer) {
        iMediaPlayer.setOnPreparedListener(new PreparedListener(iMediaPlayer));
        iMediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener());
        iMediaPlayer.setOnCompletionListener(new CompletionListener());
        iMediaPlayer.setOnErrorListener(new ErrorListener());
        iMediaPlayer.setOnInfoListener(new InfoListener());
    }


    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }


    /**
     * Stops and releases any previous player first, so at most one instance is alive. setPath must
     * have been called before, since mPath is parsed here, and setDataSource may throw
     * IOException. prepareAsync returns at once; onPrepared arrives later through
     * PreparedListener.
     */
    public void load() throws IOException {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = createPlayer();
        setListener(mMediaPlayer);
        mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        mMediaPlayer.setDataSource(mContext, Uri.parse(mPath), mHeader);
        mMediaPlayer.prepareAsync();
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }


    /**
     * 释放资源
     */
    public void release() {
        if (mMediaPlayer != null) {
            // Reset comes before release, and the field is then cleared so later calls are no-ops
            // until the next load builds a new player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 重置资源
     */
    public void reset() {
        if (mMediaPlayer != null) {
            // Unlike release, this keeps the instance, so mMediaPlayer stays non-null and the
            // control methods still reach it.
            mMediaPlayer.reset();
        }
    }

    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public void setEnableMediaCodec(boolean enableMediaCodec) {
        // Only stored here; it is applied inside createPlayer on the next load.
        mEnableMediaCodec = enableMediaCodec;
    }

    public void setPath(String path) {
        setPath(path, null);
    }

    public void setPath(String path, Map<String, String> header) {
        // Takes effect on the next load; a player already loaded keeps its old source.
        mPath = path;
        mHeader = header;
    }

    public void setVideoListener(VideoListener videoListener) {
        mvideoListener = videoListener;
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }


}
