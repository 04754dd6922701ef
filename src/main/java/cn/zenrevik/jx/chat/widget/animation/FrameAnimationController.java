/*
 * Plays a folder of PNG frames on a FrameAnimation view, decoding one frame at a time in the
 * background and showing each for its duration. start creates a FrameProducer whose AsyncTask
 * decodes the frame at its index. On the UI thread the result becomes nextFrame and is shown at
 * once or after the rest of the current frame's time. Showing a frame asks the producer for the
 * next, so at most a current, a previous and a next frame are held. A new decode reuses the
 * previous frame's bitmap when it fits and recycles it otherwise; stop cancels posts and the task
 * and releases frames.
 */
package cn.zenrevik.jx.chat.widget.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import cn.zenrevik.jx.base.log.LogMgr;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 帧动画执行控制类
 */
public class FrameAnimationController {

    private static final String TAG = "FrameAnimationController";

    /**图片数据源*/
    interface IFrameProducer {

        /**
         * Cancels the decode in flight, if any.
         */
        void cancel();

        /**
         * Decodes the next frame, or handles reaching the end of the sequence.
         */
        void offer();

        void begin();
    }

    /**帧动画控件*/
    interface FrameAnimation {
        /**
         * Called with View.GONE when releaseFrames drops every frame.
         */
        void setLastFrameVisibility(int visibility);

        /**
         * Turned on when the first frame is shown and off on a full release, so the view draws
         * nothing in between.
         */
        void allowDraw(boolean allow);

        void setFrame(BitmapDrawable animationDrawable);

        /**
         * Receives the controller's running flag on every change so the view can report it.
         */
        void updateRunning(boolean running);
    }

    /**帧动画开始与失败回调*/
    interface OnFrameAnimationListener {
        /**
         * onStart fires from start before any decoding; onFailed fires when the folder is empty or
         * the sequence ends without a frame ever shown.
         */
        void onStart(String path, int id);

        void onFailed(String path, int id);
    }

    /**单帧图片及其显示时长*/
    static class DrawableFrame {
        BitmapDrawable drawable;
        long duration;

        WeakReference<FrameAnimationController> animationWeakReference;

        public DrawableFrame(FrameAnimationController controller) {
            animationWeakReference = new WeakReference<>(controller);
        }
    }

    /**显示下一帧*/
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by scheduleNext once the current frame's remaining time has passed.
            playNext();
        }
    };

    /**帧动画更新回调*/
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by scheduleFrame at the end of a non-looping sequence. offer then hits the
            // end again and reposts this, so the last frame stays on screen and is rechecked every
            // frame duration until stop removes it. The null check covers a post running after
            // stop cleared the producer.
            if (producer != null) {
                producer.offer();
            }
        }
    };

    boolean loop = true;
    /**
     * Uptime in ms when the current frame was shown; -1 before the first frame.
     */
    long lastFrameTime = -1;
    public boolean running;

    DrawableFrame currentFrame;
    /**
     * Read by decodeFrame on the background thread, hence volatile; its bitmap is the candidate
     * for inBitmap reuse.
     */
    volatile DrawableFrame previousFrame;
    /**
     * Decoded frame waiting for its turn; cleared as soon as playNext shows it.
     */
    DrawableFrame nextFrame;

    IFrameProducer producer;

    private int frameIndex = 0; // 帧的索引-为了判断是否首帧

    private Handler handler;

    OnFrameAnimationListener listener;
    FrameAnimation view;

    Object[] args;

    /**
     * Every delayed post goes to this handler; without one the main looper is used.
     */
    public FrameAnimationController(FrameAnimation view, Handler handler) {
        this.view = view;
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Configs not listed are counted as one byte per pixel.
     */
    private int bytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }

    /**
     * Averages the integer width and height ratios, with a floor of 1. Example: a 600x400 image
     * into 200x100 gives (3 + 4) / 2 = 3. It returns 1 when the image already fits, a target side
     * is 0, or the bounds are unknown.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        if (width != 0 && height != 0) {
            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;

            if (bitmapWidth != 0 && bitmapHeight != 0) {
                if (bitmapWidth > width || bitmapHeight > height) {
                    int widthSamepleSize = (int) (bitmapWidth / width);
                    int heightSampleSize = (int) (bitmapHeight / height);
                    sampleSize = Math.max(1, (widthSamepleSize + heightSampleSize) / 2);
                }
            }
        }
        return sampleSize;
    }

    /**
     * Reads the bounds first, then decodes, reusing or freeing previousFrame's bitmap. Being
     * synchronized with releaseFrames keeps a background decode from picking a bitmap while it is
     * being recycled. Width and height of -1 mean decode at full size.
     */
    private synchronized Bitmap decodeFrame(String path, int index, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;

        if (width != -1 && height != -1) {
            options.inSampleSize = calculateSampleSize(options, width, height);
        } else {
            options.inSampleSize = 1;
        }
        // Decoded bitmaps must be mutable to serve later as inBitmap for the next frame.
        options.inMutable = true;

        if (previousFrame != null) {
            if (canReuseBitmap(previousFrame.drawable.getBitmap(), options)) {
                options.inBitmap = previousFrame.drawable.getBitmap();
            } else {
                recycleFrame(previousFrame);
            }
        }

        LogMgr.d(TAG, " index = "+index+" inSampleSize = "+options.inSampleSize+" outWidth = "+options.outWidth
                + " outHeight ="+options.outHeight+
                " width = "+width+" height = "+height);

        return BitmapFactory.decodeFile(path, options);
    }

    /**更新帧动画控件*/
    private void scheduleFrame() {
        // Delay is the current frame's duration, so currentFrame must be non-null here.
        handler.postDelayed(frameRunnable, currentFrame.duration);
    }

    /**获取下一帧*/
    private void scheduleNext(long updateDelay) {
        handler.postDelayed(nextRunnable, updateDelay);
    }

    /**回收图片*/
    private void recycleFrame(DrawableFrame previousFrame) {
        // A frame without a drawable is skipped.
        if (previousFrame == null) return;
        BitmapDrawable mDrawable = previousFrame.drawable;
        if (mDrawable != null) {
            mDrawable.getBitmap().recycle();
            mDrawable.setCallback(null);
        }
    }

    /**回调数据失败*/
    private void notifyFailed(String path, int id) {
        // Clears running without removing posts; a pending frameRunnable finds no producer work
        // only after stop.
        if (listener != null) {
            listener.onFailed(path, id);
        }
        running = false;
        view.updateRunning(running);
    }

    /**判断图片是否可复用*/
    private boolean canReuseBitmap(Bitmap bitmap, BitmapFactory.Options options) {
        // From API 19 the new frame only has to fit in the old allocation. Example: 400x300 at
        // sample 2 with ARGB_8888 needs 200*150*4 = 120000 bytes. The old bitmap's config supplies
        // the bytes per pixel. Earlier versions need an exact size match and no sampling.
        if (Build.VERSION.SDK_INT >= 19) {
            int width = options.outWidth / options.inSampleSize;
            int height = options.outHeight / options.inSampleSize;

            int size = width * height * bytesPerPixel(bitmap.getConfig());
            return size <= bitmap.getAllocationByteCount();
        } else {
            return bitmap.getWidth() == options.outWidth
                    && bitmap.getHeight() == options.outHeight
                    && options.inSampleSize == 1;
        }
    }

    /**
     * Does nothing when no frame is waiting; otherwise it shows it and immediately requests the
     * following one, which keeps the chain going.
     */
    final void playNext() {
        if (nextFrame != null) {
            LogMgr.d(TAG,"run: mNext = " + nextFrame);
            showFrame(nextFrame);
            nextFrame = null;
            producer.offer();
        }
    }

    /**
     * The outgoing frame becomes previousFrame so the next decode can reuse its bitmap; drawing is
     * enabled only on the first frame of a run.
     */
    private void showFrame(DrawableFrame next) {
        LogMgr.d(TAG, "setFrame: frameIndex = " + frameIndex);
        if (currentFrame != null) {
            previousFrame = currentFrame;
        }

        currentFrame = next;

        if (frameIndex == 0) {
            view.allowDraw(true);
        }

        frameIndex++;

        view.setFrame(currentFrame.drawable);
        lastFrameTime = SystemClock.uptimeMillis();
    }

    /**清除上一帧得图像*/
    final synchronized void releaseFrames(boolean all) {
        recycleFrame(previousFrame);
        previousFrame = null;
        if (all) {
            recycleFrame(currentFrame);
            view.setLastFrameVisibility(View.GONE);
            view.allowDraw(false);
            currentFrame = null;
        }
    }

    /**
     * Ignored while already running, and args are replaced only when non-null. Resetting
     * lastFrameTime to -1 makes the elapsed time exceed any duration, so the first decoded frame
     * is shown immediately even if a frame from an earlier run is still current.
     */
    public void start(String path, int id, int w, int h, Object... args) {
        if (running) return;
        if (args != null) {
            this.args = args;
        }
        if (listener != null) {
            listener.onStart(path, id);
        }

        running = true;
        view.updateRunning(running);

        frameIndex = 0;
        lastFrameTime = -1;

        // 创建数据源
        producer = new FrameProducer(this, path, id, w, h);
        producer.begin();
    }

    /**循环*/
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**停止控制类*/
    public void stop(boolean animEnd) {
        // Removing both posts and cancelling the task first means no callback can show a frame
        // after release.
        if (!running) return;

        running = false;
        view.updateRunning(running);
        handler.removeCallbacks(nextRunnable);
        handler.removeCallbacks(frameRunnable);

        producer.cancel();
        producer = null;

        releaseFrames(animEnd);
    }

    /**
     * index is the next frame to decode and count the number of folder entries; every entry is
     * taken to be a frame named by its index.
     */
    static class FrameProducer implements IFrameProducer {

        AsyncTask<Void, Void, FrameAnimationController.DrawableFrame> task;
        int id;
        String path;
        final FrameAnimationController controller;
        public volatile int index;
        private int count;
        int width;
        int height;

        /**
         * A missing or unreadable folder makes list() null and leaves count at 0, so begin reports
         * failure.
         */
        public FrameProducer(FrameAnimationController controller, String path, int id) {
            this.controller = controller;
            this.index = 0;
            this.width = -1;
            this.height = -1;
            this.path = path;
            this.id = id;

            File folder = new File(path);
            String[] frames = folder.list();
            if (frames != null) {
                count = frames.length;
            }

            index = 0;
        }

        public FrameProducer(FrameAnimationController controller, String path, int id,int w,int h) {
            this(controller, path, id);
            this.width = w;
            this.height = h;
        }

        private AsyncTask<Void, Void, FrameAnimationController.DrawableFrame> createTask() {
            return new FrameTask(this);
        }

        @Override
        public void offer() {
            // At the end: with nothing ever shown it reports failure, a non-looping run holds the
            // last frame via scheduleFrame, and a looping run wraps to index 0.
            if (count == index) {
                LogMgr.d("FrameAnimationController","offer: index = "+index+" size = "+count);
                if (controller.currentFrame == null) {
                    controller.notifyFailed(path, id);
                    return;
                }
                if (!controller.loop) {
                    controller.scheduleFrame();
                    return;
                }
                index = 0;
            }
            // Each call starts one task and overwrites the reference, so cancel only reaches the
            // latest task.
            task = createTask();
            task.execute();
        }

        @Override
        public void cancel() {
            if (task != null) {
                task.cancel(true);
            }
        }

        @Override
        public void begin() {
            // 如果没有图片就直接回调数据失败
            if (count == 0) {
                controller.notifyFailed(path, id);
            } else {
                index = 0;
                createTask().execute();
            }
        }

        static class FrameTask extends AsyncTask<Void, Void, FrameAnimationController.DrawableFrame> {
            final FrameProducer producer;
            FrameTask(FrameProducer producer) {
                this.producer = producer;
            }
            protected FrameAnimationController.DrawableFrame loadFrame(Void... params) {
                // Uses the same file naming as CarAnimation, so path must end with a separator.
                String imagePath = String.format("%s"+producer.id+"_%d.png", producer.path, producer.index);
                Bitmap bitmap = producer.controller.decodeFrame(imagePath, producer.index, producer.width,producer.height);
                // A missing or undecodable file gives null, which handleResult skips.
                if (bitmap == null) {
                    LogMgr.d("FrameAnimationController", "doInBackground: bitmap is null. mId = " + producer.id + " index = " + producer.index);
                    return null;
                }

                FrameAnimationController.DrawableFrame drawableFrame = new FrameAnimationController.DrawableFrame(producer.controller);

                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                drawableFrame.drawable = drawable;
                // 每帧显示 125 毫秒
                drawableFrame.duration = 125L;


                return drawableFrame;
            }

            @Override
            protected FrameAnimationController.DrawableFrame doInBackground(Void... voids) {
                return loadFrame(voids);
            }

            protected void handleResult(FrameAnimationController.DrawableFrame result) {
                producer.task = null;
                // A result from a replaced producer or arriving after stop falls through to
                // recycling instead of being shown.
                if (producer.controller.producer == producer && producer.controller.running) {
                    // index advances on the UI thread after the decode, so the background read
                    // always sees the index set before execute.
                    producer.index++;

                    // A bad frame is skipped by requesting the next; if every frame fails, the end
                    // is reached with no current frame and onFailed fires.
                    if (result == null) {
                        producer.offer();
                        return;
                    }

                    producer.controller.nextFrame = result;

                    if(producer.controller.currentFrame!=null) {
                        // Example: a 125 ms frame shown 40 ms ago posts the next frame in 85 ms;
                        // if decoding took 125 ms or more it is shown at once.
                        long delay = SystemClock.uptimeMillis() - producer.controller.lastFrameTime;
                        long updateDelay = producer.controller.currentFrame.duration - delay;

                        if (updateDelay > 0) {
                            producer.controller.scheduleNext(updateDelay);
                            return;
                        }
                    }

                    //如果延迟时间小于0立即刷新

                    producer.controller.playNext();
                    return;
                }

                producer.controller.recycleFrame(result);
            }

            @Override
            protected void onPostExecute(FrameAnimationController.DrawableFrame drawableFrame) {
                handleResult(drawableFrame);
            }

            /**
             * A frame decoded after cancellation is delivered here and recycled so its bitmap is
             * not left unused.
             */
            protected void handleCancel(FrameAnimationController.DrawableFrame frame) {
                LogMgr.d("FrameAnimationController","onCancelled: frame = "+frame);
                if(frame!=null){
                    producer.controller.recycleFrame(frame);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onCancelled(FrameAnimationController.DrawableFrame drawableFrame) {
                handleCancel(drawableFrame);
            }
        }
    }
}
