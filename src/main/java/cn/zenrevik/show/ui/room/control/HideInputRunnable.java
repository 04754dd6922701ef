package cn.zenrevik.show.ui.room.control;

import android.view.View;

/**
 * Runs once the keyboard has closed: opens the emoticon panel with the input bar and lets the bar
 * be hidden again.
 */
class HideInputRunnable implements Runnable {
    final RoomInputControl host;

    HideInputRunnable(RoomInputControl inputControl) {
        host = inputControl;
    }

    @Override
    public void run() {
        if (host.emoticonPanel == null) {
            return;
        }
        host.emoticonPanel.setVisibility(View.VISIBLE);
        if (host.inputRoot != null) {
            host.inputRoot.setVisibility(View.VISIBLE);
        }
        host.panelHidePending = false;
    }
}
