/*
 * Callbacks for video playback events: start, completion, failure with two error codes, and the
 * start and end of buffering.
 */
package cn.zenrevik.base.uilib;

/**
 * KwVideoPlayer 的播放事件
 */
public interface VideoListener {

    void onStart();

    void onComplete();

    void onFail(int what, int extra);

    void onBufferStart();

    void onBufferEnd();
}
