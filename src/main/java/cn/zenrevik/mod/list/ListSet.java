/*
 * Keeps named lists in insertion order behind one lock. Lookups go by name or by type, and
 * filtered results are returned as new collections. Only add enforces unique names; rename only
 * checks uniqueness after the list object has already taken its new name. Iteration runs over a
 * snapshot, so callers can add or remove lists while walking.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 按加入顺序保存的列表集合，列表名唯一
 */
public class ListSet implements Iterable<MusicListInner> {

    private final ArrayList<MusicListInner> lists = new ArrayList<>();

    /**
     * 同名列表已存在时不加入，返回 false
     */
    public synchronized boolean add(MusicListInner list) {
        // Rejects null and any name already present, so a duplicate add leaves the set unchanged.
        if (list == null || getByName(list.getName()) != null) {
            return false;
        }
        return lists.add(list);
    }

    synchronized boolean containsName(String name) {
        return getByName(name) != null;
    }

    synchronized MusicListInner getByName(String name) {
        // A null name matches nothing.
        if (name == null) {
            return null;
        }
        for (MusicListInner l : lists) {
            if (name.equals(l.getName())) {
                return l;
            }
        }
        return null;
    }

    /**
     * 该类型的第一个列表
     */
    synchronized MusicListInner getByType(ListType type) {
        for (MusicListInner l : lists) {
            if (l.getType() == type) {
                return l;
            }
        }
        return null;
    }

    /**
     * Returns a new list on each call; changing it does not affect the set.
     */
    synchronized Collection<MusicListInner> getInnersOfType(ListType type) {
        ArrayList<MusicListInner> ret = new ArrayList<>();
        for (MusicListInner l : lists) {
            if (l.getType() == type) {
                ret.add(l);
            }
        }
        return ret;
    }

    synchronized List<MusicList> getMusicListsOfType(ListType type) {
        return new ArrayList<MusicList>(getInnersOfType(type));
    }

    synchronized Collection<String> getNamesOfType(ListType type) {
        ArrayList<String> ret = new ArrayList<>();
        for (MusicListInner l : lists) {
            if (l.getType() == type) {
                ret.add(l.getName());
            }
        }
        return ret;
    }

    /**
     * Returns the removed list, or null when no list has that name.
     */
    synchronized MusicListInner removeByName(String name) {
        MusicListInner l = getByName(name);
        if (l != null) {
            lists.remove(l);
        }
        return l;
    }

    synchronized void removeType(ListType type) {
        Iterator<MusicListInner> it = lists.iterator();
        while (it.hasNext()) {
            if (it.next().getType() == type) {
                it.remove();
            }
        }
    }

    /**
     * 列表对象已改名，这里只核对新名没有被别的列表占用
     */
    synchronized boolean rename(String oldName, String newName) {
        // Counts the lists now named newName. Exactly 1 means only the renamed list has it; 2
        // means it clashes with another list. A false result undoes nothing.
        int count = 0;
        for (MusicListInner l : lists) {
            if (newName.equals(l.getName())) {
                count++;
            }
        }
        return count == 1;
    }

    /**
     * 遍历的是副本，遍历时可增删
     */
    @Override
    public synchronized Iterator<MusicListInner> iterator() {
        return new ArrayList<>(lists).iterator();
    }
}
