/*
 * Declares the list-manager module's operations: creating, finding, renaming, clearing and
 * deleting music lists, and inserting, removing, counting and sorting their songs. Most calls name
 * the target list with a string key, such as the "local.all" key ListHelp passes. isReady is what
 * ListHelp checks before using the counting call.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public interface IListMgr extends IModuleBase {
    /**
     * checkListName 的结果
     */
    enum NameErrorType {
        OK, EMPTY, TOO_LONG, ILLEGAL_CHAR, EXISTS_NAME
    }

    int insertMusic(String str, Music music);

    int insertMusic(String str, Music music, int i);

    int insertMusic(String str, List<Music> list);

    int insertMusicAt(String str, List<Music> list, int i);

    boolean deleteList(String str);

    /**
     * ListHelp passes a list of changed songs here and logs the int result as the number of songs
     * deleted from the named list.
     */
    int countMusics(String str, List<Music> list);

    MusicList createList(ListType listType, String str);

    boolean isLegalName(String str);

    List<MusicList> getAllLists();

    MusicList getListByType(ListType listType);

    MusicList getList(String str);

    MusicList insertList(ListType listType, String str);

    Collection<String> getListNames(ListType listType);

    List<MusicList> getListsByType(ListType listType);

    int indexOfMusic(String str, Music music);

    boolean clearList(String str);

    boolean isLoading();

    boolean isReady();

    boolean removeMusic(String str, Music music);

    boolean deleteMusic(String str, Collection<Integer> collection);

    boolean deleteMusics(String str, List<Music> list);

    boolean setListDisplayName(String str, String newName);

    boolean deleteMusic(String str, int i, int value);

    boolean deleteMusic(String str, int i);

    boolean sortMusic(String str, Comparator<Music> comparator);
}
