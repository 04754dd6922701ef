package cn.zenrevik.show.ui.room.control;

import android.view.View;

/**
 * Shows the input bar at the saved keyboard height when the keyboard has not brought it up by
 * itself.
 */
class ShowInputRunnable implements Runnable {
    final RoomInputControl host;
    private final int keyboardHeight;

    ShowInputRunnable(RoomInputControl inputControl, int keyboardHeight) {
        host = inputControl;
        this.keyboardHeight = keyboardHeight;
    }

    @Override
    public void run() {
        if (host.inputRoot != null && !host.inputRoot.isShown()) {
            host.adjustFrame(keyboardHeight);
            host.inputRoot.setVisibility(View.VISIBLE);
        }
    }
}
