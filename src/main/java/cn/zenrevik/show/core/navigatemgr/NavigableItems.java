package cn.zenrevik.show.core.navigatemgr;

/**
 * Pages of the live module that another activity can ask it to open (NaviMgr.setTarget).
 */
public final class NavigableItems {
    /** Live home: the room lists by category, started with the rooms the caller already has. */
    public static final int NAVI_MAIN_CATEGORY_GATHER_FRAGMENT = 1;
    /** One live room, given by the "singer" extra. */
    public static final int NAVI_SHOW_ROOM = 2;

    private NavigableItems() {
    }
}
