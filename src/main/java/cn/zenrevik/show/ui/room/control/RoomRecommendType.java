package cn.zenrevik.show.ui.room.control;

/**
 * Why singers are recommended in a room; the code goes to the service as "type".
 */
public enum RoomRecommendType {
    /** The singer of the room stopped the show. */
    LIVE_STOPPED(1);

    private final int type;

    RoomRecommendType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
