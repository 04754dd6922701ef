package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Methods whose first argument is a String address a list by its name, such as the "local.all"
 * used in ListHelp. ListHelp calls isReady before countMusics.
 */
public interface IListMgr extends IModuleBase {
    int addMusic(String str, Music music);

    int addMusicAt(String str, Music music, int i);

    int addMusics(String str, List<Music> list);

    int addMusicsAt(String str, List<Music> list, int i);

    boolean containsList(String str);

    int countMusics(String str, List<Music> list);

    MusicList createList(ListType listType, String str);

    boolean deleteList2(String str);

    List<MusicList> getAllLists();

    MusicList getDefaultList(ListType listType);

    MusicList getList(String str);

    MusicList getListByNameOfType(ListType listType, String str);

    Collection<String> getListNames(ListType listType);

    Collection<MusicList> getListsOfType(ListType listType);

    int indexOfMusic(String str, Music music);

    boolean isListEditable(String str);

    boolean isLoading();

    boolean isReady();

    boolean removeMusic(String str, Music music);

    boolean removeMusicIds(String str, Collection<Integer> collection);

    boolean removeMusics(String str, List<Music> list);

    boolean renameList(String str, String newName);

    boolean setListField(String str, int i, int value);

    boolean setListFlag(String str, int i);

    boolean sortList(String str, Comparator<Music> comparator);
}
