/*
 * Contract for the local-music module: scanning storage roots or given directories into the local
 * list, adding single songs from a Uri or a finished download, removing songs from lists, and
 * reading the list of all songs and the artist, folder and disk groupings.
 */
package cn.zenrevik.mod.localmgr;

import android.net.Uri;

import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 本地音乐：扫描存储，按歌手、文件夹、磁盘分组
 */
public interface ILocalMgr extends IModuleBase {

    /**
     * 扫描这些目录，新找到的歌曲加入本地列表；扫描中再次调用被忽略
     */
    void scanPaths(List<String> paths, boolean background);

    /**
     * 扫描 SDCardUtils 给出的全部可读根目录
     */
    void scanAllRoots();

    boolean isScanning();

    void onStop();

    /**
     * 外部打开的一个音频文件：加入本地列表并播放
     */
    void addMusicFromUri(Uri data);

    /**
     * 一首已在本地的歌曲(如下载完成)加入本地列表
     */
    void addLocalMusic(Music music);

    /**
     * 从列表 ml 去掉 removed，deleteFromLibs 为 true 时同时从本地各列表去掉
     */
    boolean updateListMusic(MusicList ml, List<Music> removed, boolean deleteFromLibs);

    void playListAt(MusicList musicList, int index);

    MusicList getAllList();

    List<MusicListMem> getArtistLists();

    List<MusicListMem> getPathLists();

    List<MusicListMem> getDiskLists();

    MusicList getArtistListByName(String artistName);

    /**
     * 按歌手名(歌手分组)或路径(文件夹、磁盘分组)找分组
     */
    MusicList findList(String data, ListType listType);
}
