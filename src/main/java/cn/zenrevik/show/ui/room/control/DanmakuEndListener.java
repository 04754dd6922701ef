package cn.zenrevik.show.ui.room.control;

import cn.zenrevik.show.ui.livebase.danmaku.LiveDanmakuView;

/**
 * A bullet left the screen: room for the queued ones.
 */
class DanmakuEndListener implements LiveDanmakuView.OnDanmakuItemEndListener {
    final RoomInputControl host;

    DanmakuEndListener(RoomInputControl inputControl) {
        host = inputControl;
    }

    @Override
    public void onDanmakuItemEnd() {
        host.flushPendingBullets();
    }
}
