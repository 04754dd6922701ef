package cn.zenrevik.show.ui.chat.gift.glgift;

/**
 * One entry of the gift count menu: its label and the count it sends ("All in" for all).
 */
public class GLGiftItem {
    final GLGiftPopupMenu menu;
    public final String name;
    public final String num;

    public GLGiftItem(GLGiftPopupMenu menu, String name, String num) {
        this.menu = menu;
        this.name = name;
        this.num = num;
    }
}
