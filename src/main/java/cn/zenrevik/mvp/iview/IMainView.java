/*
 * Playback view contract: the player reports each stage of playing a Music item, from getting
 * ready and buffering through real play, pause and stop, as well as failures with an error code,
 * list switches, remaining trial time and checks of which local tracks exist.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

public interface IMainView extends IView {
    void playFailed(PlayDelegate.ErrorCode code, boolean forePlay);

    void playWaitForBuffering();

    void playWaitForBufferingFinish();

    void play(Music file);

    void readyPlay(Music file);

    /**
     * 播放暂停
     */
    void pause();

    /**
     * 真实的播放音乐
     */
    void realPlay(Music file);

    /**
     * 播放结束
     */
    void playStop(boolean error);

    /**
     * 切换了当前播放列表
     */
    void playChangeCurList();

    void playContinue();

    void onProbation(long leftTime);

    void onCheckLocalMusicExist(List<Music> list);
}
