/*
 * The operations other modules call to drive playback: start a music list or an FM list at an
 * index or a saved progress, move between tracks, seek, pause and stop, and query position,
 * buffering, duration, play mode, content and status.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import java.util.List;

public interface IPlayControl extends IModuleBase {
    boolean deleteMusicAt(int index);

    FMContent getCurrentFmContent();

    int getCurrentPos();

    int getBufferPos();

    int getNowPlayMusicIndex();

    /**
     * PlayControlImpl reports 0 here while FM is active.
     */
    int getDuration();

    int getPlayMode();

    PlayDelegate.PlayContent getPlayContent();

    MusicList getNowPlayingList();

    Music getNowPlayingMusic();

    PlayProxy.Status getStatus();

    /**
     * In PlayControlImpl this returns false unless FM is the active content, as playNextFm does.
     */
    boolean continuePlayFm();

    boolean isBuffering();

    boolean playNextFm();

    boolean continuePlay();

    boolean playPre();

    boolean playFMList(List<FMContent> list, int index, String title);

    boolean playMusicList(MusicList musicList);

    boolean play(MusicList musicList, int index);

    boolean playFromPosition(MusicList musicList, int index, int progress);

    boolean playNext();

    void clearPlayList();

    void seek(int position);

    void setPlayerEnabled(boolean enabled);

    void saveState(boolean force);

    void setPlayMode(int mode);

    void pause();

    void stopMusic();

    /** 顺序播放到列表末尾 **/
    void onListEnd();

    void stop();
}
