package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.service.PlayDelegate$PlayContent;
import cn.zenrevik.service.PlayProxy$Status;

import java.util.List;

/**
 * Player facade over the music and FM players. PlayControlImpl answers most calls from the music
 * player and gates FM-only queries on the current play content. Before app init finishes, queries
 * return defaults.
 */
public interface IPlayControl extends IModuleBase {
    boolean deleteMusicAt(int index);

    FMContent getFMContent();

    int getBufferProgress();

    int getBufferedPercent();

    int getCurrentIndex();

    int getDuration();

    int getPlayedTime();

    PlayDelegate$PlayContent getPlayContent();

    MusicList getPlayList();

    Music getPlayingMusic();

    PlayProxy$Status getStatus();

    boolean hasFMNext();

    boolean isBuffering();

    boolean isFMFavorite();

    boolean isPlayingMusic();

    boolean isRepeating();

    boolean playFMList(List<FMContent> list, int index, String title);

    boolean playMusicList(MusicList musicList);

    boolean playMusicListAt(MusicList musicList, int index);

    boolean playMusicListRange(MusicList musicList, int start, int count);

    boolean playRandom();

    void clearPlayList();

    void seekTo(int position);

    void setPlayerEnabled(boolean enabled);

    void setRepeat(boolean repeat);

    void setVolume(int volume);

    void skipToNext();

    void stopMusic();

    void stopPlayer();
}
