/*
 * Listens to room updates. A successful update marks the room as loaded and refreshes the current
 * tab, which reloads followed singers only when tab 0 is showing.
 */
package cn.zenrevik.show.ui.home.control;

import cn.zenrevik.show.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.show.mod.room.RoomDefine;

class AudioLiveMainUiControl$12 extends RoomMgrObserver {
    final AudioLiveMainUiControl control;

    AudioLiveMainUiControl$12(AudioLiveMainUiControl control) {
        this.control = control;
    }

    @Override
    public void onRoomUpdated(RoomDefine.RequestStatus requestStatus, String msg, int opFlag, String from) {
        super.onRoomUpdated(requestStatus, msg, opFlag, from);
        if (requestStatus == RoomDefine.RequestStatus.SUCCESS) {
            // The tab selection handlers read this flag, and they reload the follow tab only while
            // it is true.
            control.roomLoaded = true;
            control.refreshCurrentTab();
        }
    }
}
