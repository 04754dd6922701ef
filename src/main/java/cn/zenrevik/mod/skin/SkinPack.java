/*
 * Holds the description of one skin pack, as SkinMgr fills it from a skin section, and defines
 * pack identity by type. Every type-1 pack equals any other type-1 pack, type 2 compares dirName
 * exactly, type 3 compares skinName ignoring case, and other types match nothing.
 */
package cn.zenrevik.mod.skin;

import java.util.Locale;

public class SkinPack {
    private String fileName;
    private long packId;
    /**
     * SkinMgr treats 1 as the built-in default pack, which needs no file, and any other value as a
     * downloadable pack.
     */
    private int type;
    private String skinName;
    private String dirName;
    private String downloadUrl;
    private int flags;
    private boolean defaultFlag;

    public String getSkinName() {
        return this.skinName;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setDirName(String fileName) {
        this.dirName = fileName;
    }

    public String getDirName() {
        return this.dirName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getType() {
        return this.type;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof SkinPack) {
            SkinPack pack1 = (SkinPack) obj;
            // Only this pack's type selects the rule, and the other pack's type is checked only in
            // case 1, so a type-2 pack equals any pack with the same dirName.
            switch (this.type) {
                case 1:
                    if (pack1.getType() == 1) {
                        ret = true;
                    }
                    break;
                case 2:
                    if (this.dirName != null && this.dirName.equals(pack1.dirName)) {
                        ret = true;
                    }
                    break;
                case 3:
                    if (this.skinName != null && this.skinName.equalsIgnoreCase(pack1.skinName)) {
                        ret = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        switch (this.type) {
            case 1:
                return 1;
            case 2:
                return this.dirName != null ? this.dirName.hashCode() : 0;
            case 3:
                // Lowercased with Locale.ROOT, so names such as Blue and blue, which are equal
                // under equalsIgnoreCase, hash alike.
                return this.skinName != null ? this.skinName.toLowerCase(Locale.ROOT).hashCode() : 0;
            default:
                // Other types use identity hashing.
                return super.hashCode();
        }
    }

    public boolean isDefaultFlag() {
        return this.defaultFlag;
    }

    public long getId() {
        return this.packId;
    }

    public void setId(long id) {
        this.packId = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
