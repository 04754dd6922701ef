/*
 * Builds preset BaseQukuItemList entries from QukuItem constants by copying each one's id (as a
 * string), digest, image URL and name and marking it as preset.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import java.util.ArrayList;
import java.util.List;

public class QukuUtils {
    private static final QukuItem[] items = {QukuItem.ARTIST, QukuItem.HOT, QukuItem.MOOD, QukuItem.LANGUAGE, QukuItem.SENCE, QukuItem.PEOPLE, QukuItem.STYLE};

    private static final List<BaseQukuItem> itemLists = new ArrayList<BaseQukuItem>();

    static {
        // Runs once at class load and fills itemLists in the same order as items.
        for (int i = 0; i < items.length; i++) {
            BaseQukuItemList quku = new BaseQukuItemList();
            quku.setId("" + items[i].getId());
            quku.setDigest(items[i].getDigest());
            quku.setImageUrl(items[i].getImageUrl());
            quku.setPreset(true);
            quku.setName(items[i].getName());

            itemLists.add(quku);
        }
    }

    /**
     * Builds a new object on every call instead of returning an entry from itemLists, so changes
     * made by the caller do not touch that list.
     */
    public static BaseQukuItemList get(QukuItem item) {
        BaseQukuItemList t = new BaseQukuItemList();
        t.setId("" + item.getId());
        t.setDigest(item.getDigest());
        t.setImageUrl(item.getImageUrl());
        t.setPreset(true);
        t.setName(item.getName());
        return t;
    }
}
