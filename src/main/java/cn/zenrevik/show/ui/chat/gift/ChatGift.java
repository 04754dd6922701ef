package cn.zenrevik.show.ui.chat.gift;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.GifInfo;

/**
 * A gift as a chat notice names it: id, name, picture and how many were sent; type, price and
 * extra are not kept.
 */
public class ChatGift {
    private final String id;
    private final String name;
    private final String imageUrl;
    private final int count;

    public ChatGift(String id, String name, String imageUrl, int type, String price, int count, String extra) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCount() {
        return count;
    }

    /**
     * Gifts the room marks as combo gifts play one after another in the gift slots.
     */
    public boolean isDoubleHit() {
        int gid;
        try {
            gid = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return false;
        }
        GifInfo info = ModMgr.getRoomMgr().getGift(gid);
        return info != null && info.isDoubleHit();
    }

    /**
     * Same gift when the ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatGift)) {
            return false;
        }
        ChatGift other = (ChatGift) o;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
