/*
 * Holds one list read from the legacy database. Migration reads its name, parent id, radio flag,
 * server id and path, and turns them into a RadioList's name, count, enabled flag, server id and
 * URL.
 */
package cn.zenrevik.base.db.old;

import java.util.ArrayList;

/**
 * 音乐数据结构
 *
 *
 */
public class OldMusicList {

    private int radioId = 0;
    private String name = "";
    /**
     * Has no default, so a list whose path was never set is migrated with a null URL.
     */
    private String path;
    /**
     * Becomes the radio list's count, and from there is stored in kwhd_radio's ParentID column.
     */
    private int parentId = 0;
    private boolean dirty = false;
    private boolean expanded = false;
    private boolean radio = false;
    private int serverId = 0;
    private ArrayList<OldMusic> musics = new ArrayList<OldMusic>();
    private ArrayList<OldMusicList> subLists = new ArrayList<OldMusicList>();

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }


    public void setPath(String path) {
        this.path = path;
    }


    public void setRadio(boolean radio) {
        this.radio = radio;
    }


    public boolean isRadio() {
        return radio;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }


    public String getPath() {
        return path;
    }


    public String getName() {
        return name;
    }


    public int getServerId() {
        return serverId;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setServerId(int id) {
        this.serverId = id;
    }

}
