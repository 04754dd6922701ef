/*
 * Stand-in for the ijkplayer native media player (org.ijkplayer.IjkMediaPlayer), a device here:
 * it plays no sound. prepareAsync reads the media's length from its WAV header (file path,
 * file:// or http(s) URL); other readable media have length 0 (unknown). The position runs with
 * SystemClock while started, up to the length, where completion fires. Callbacks are delivered
 * on the looper of the thread that made the player (else the main looper), as the library does.
 */
package org.ijkplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, END = 9;

    private final Handler handler;
    private final Map<String, String> options = new HashMap<String, String>();
    private Map<String, String> headers;
    private String dataSource;
    private volatile int state = IDLE;
    /** Bumped on reset/release so a prepare still running in the background is dropped. */
    private volatile int generation;
    private long duration;
    private long basePosition;
    private long startedAt;
    private boolean audioStartSent;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    /**
     * This listener is stored but never called here, while the real player reports the video size
     * once the stream is parsed.
     */
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            basePosition = duration;
            state = COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Options are only kept in a map, and prepare reads just the player's "start-on-prepared" from
     * it; the real player hands every option to its native engine, where the options change
     * playback.
     */
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, String.valueOf(value));
    }

    /**
     * The holder is ignored here, while the real player draws video frames onto the holder's
     * surface.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setSurface(Surface surface, View view) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        this.headers = headers;
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = INITIALIZED;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        final int gen = generation;
        final String source = dataSource;
        final Map<String, String> hdrs = headers;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final long length;
                try {
                    length = readLength(source, hdrs);
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gen == generation && state == PREPARING) {
                                fail(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            }
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == generation && state == PREPARING) {
                            onPrepareDone(length);
                        }
                    }
                });
            }
        }, "IjkPrepare");
        t.setDaemon(true);
        t.start();
    }

    private void onPrepareDone(long length) {
        duration = length;
        basePosition = 0;
        audioStartSent = false;
        state = PREPARED;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        if (state == PREPARED && onBufferingUpdateListener != null) {
            // A single 100 percent update stands for all buffering, while the real player sends
            // updates as data arrives.
            onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
        // ijkplayer starts on its own after prepare unless "start-on-prepared" is 0
        if (state == PREPARED && !"0".equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) {
            start();
        }
    }

    private void fail(int what, int extra) {
        handler.removeCallbacks(completionTask);
        state = ERROR;
        boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
        if (!handled && onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    /** Length in ms from a WAV header; 0 when the media is readable but not WAV. */
    static long readLength(String source, Map<String, String> hdrs) throws IOException {
        if (source == null || source.length() == 0) {
            throw new IOException("no data source");
        }
        InputStream in;
        HttpURLConnection conn = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(source).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (hdrs != null) {
                for (Map.Entry<String, String> e : hdrs.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                throw new IOException("http " + conn.getResponseCode());
            }
            in = conn.getInputStream();
        } else {
            String path = source.startsWith("file://") ? Uri.parse(source).getPath() : source;
            File f = new File(path);
            if (!f.isFile()) {
                throw new IOException("no such file: " + path);
            }
            in = new FileInputStream(f);
        }
        try {
            return wavLength(new DataInputStream(in));
        } finally {
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static long wavLength(DataInputStream in) throws IOException {
        byte[] head = new byte[12];
        try {
            in.readFully(head);
        } catch (IOException e) {
            return 0;
        }
        if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
            return 0;
        }
        long byteRate = 0;
        byte[] id = new byte[4];
        while (true) {
            try {
                in.readFully(id);
            } catch (IOException e) {
                return 0;
            }
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            String chunk = new String(id, "US-ASCII");
            if ("fmt ".equals(chunk)) {
                byte[] fmt = new byte[(int) size];
                in.readFully(fmt);
                byteRate = (fmt[8] & 0xff) | (fmt[9] & 0xff) << 8 | (fmt[10] & 0xff) << 16 | (long) (fmt[11] & 0xff) << 24;
            } else if ("data".equals(chunk)) {
                return byteRate > 0 ? size * 1000 / byteRate : 0;
            } else {
                in.skipBytes((int) size);
            }
            if ((size & 1) == 1 && !"data".equals(chunk)) {
                in.skipBytes(1);
            }
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (state == STARTED) {
            return;
        }
        // like the native player, a call in a state that does not allow it is ignored
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return;
        }
        if (state == COMPLETED) {
            basePosition = 0;
        }
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        // Only the audio rendering start is reported, while the real player also reports
        // MEDIA_INFO_VIDEO_RENDERING_START for media with video.
        if (!audioStartSent) {
            audioStartSent = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STARTED && onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        if (state == STARTED && duration > 0) {
            handler.postDelayed(completionTask, Math.max(0, duration - basePosition));
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            state = PAUSED;
            handler.removeCallbacks(completionTask);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (state == IDLE || state == INITIALIZED || state == END) {
            return;
        }
        handler.removeCallbacks(completionTask);
        generation++;
        basePosition = 0;
        state = STOPPED;
    }

    public void onlyStop() {
        stop();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
            return;
        }
        long pos = Math.max(0, msec);
        if (duration > 0) {
            pos = Math.min(pos, duration);
        }
        basePosition = pos;
        startedAt = SystemClock.uptimeMillis();
        if (state == COMPLETED) {
            state = PAUSED;
        }
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (state == STARTED) {
            long pos = basePosition + (SystemClock.uptimeMillis() - startedAt);
            return duration > 0 ? Math.min(pos, duration) : pos;
        }
        if (state == PREPARED || state == PAUSED || state == COMPLETED) {
            return basePosition;
        }
        return 0;
    }

    @Override
    public long getDuration() {
        return (state == IDLE || state == INITIALIZED || state == PREPARING || state == ERROR || state == END) ? 0 : duration;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED && (duration <= 0 || getCurrentPosition() < duration);
    }

    @Override
    public int getVideoWidth() {
        // This is always 0 here, while the real player returns the width of the decoded video.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        // This is likewise always 0 here, not the decoded video height.
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // plays no sound
    }

    /**
     * This does nothing here, while the real player uses it to hold or drop its wake lock during
     * playback.
     */
    public void stayAwake(boolean awake) {
    }

    /**
     * This does nothing here, while the real player keeps the screen on through the display's
     * holder while playing.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void release() {
        reset();
        state = END;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void reset() {
        handler.removeCallbacks(completionTask);
        generation++;
        dataSource = null;
        headers = null;
        duration = 0;
        basePosition = 0;
        state = IDLE;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
