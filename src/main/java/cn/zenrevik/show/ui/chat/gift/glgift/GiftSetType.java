/*
 * Names the gift counts that have a fixed formation. fromCount maps an exact count to its type, or
 * to TYPE_NONE for any other count, and sets the display time that the next gift takes.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

public enum GiftSetType {
    TYPE_NONE, TYPE_50, TYPE_99, TYPE_200, TYPE_300,
    TYPE_520, TYPE_999, TYPE_1314, TYPE_3344, TYPE_9999;

    /**
     * Also overwrites the shared AbsGift.displayDuration on every call, TYPE_NONE included; each
     * gift keeps the value it was made with.
     */
    public static GiftSetType fromCount(int count) {
        updateDuration(count);
        if (count == 50) {
            return TYPE_50;
        } else if (count == 99) {
            return TYPE_99;
        } else if (count == 200) {
            return TYPE_200;
        } else if (count == 300) {
            return TYPE_300;
        } else if (count == 520) {
            return TYPE_520;
        } else if (count == 999) {
            return TYPE_999;
        } else if (count == 1314) {
            return TYPE_1314;
        } else if (count == 3344) {
            return TYPE_3344;
        } else if (count == 9999) {
            return TYPE_9999;
        }
        return TYPE_NONE;
    }

    private static void updateDuration(int count) {
        // Picks the display time by range: 75 gives 4000 ms and 200 gives 5000 ms, while 400 or
        // 1000 fall in no range and keep 3000 ms.
        long duration = 3000;
        if (count >= 50 && count <= 99) {
            duration = 4000;
        } else if (count >= 100 && count <= 300) {
            duration = 5000;
        } else if (count >= 520 && count <= 999) {
            duration = 7000;
        } else if (count >= 1314 && count <= 3344) {
            duration = 9000;
        } else if (count >= 9999) {
            duration = 10000;
        }
        AbsGift.displayDuration = duration;
    }
}
