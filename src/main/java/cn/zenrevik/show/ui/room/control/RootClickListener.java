package cn.zenrevik.show.ui.room.control;

import android.view.View;

/**
 * A tap on the bar outside its controls closes the keyboard and the emoticon panel.
 */
class RootClickListener implements View.OnClickListener {
    final RoomInputControl host;

    RootClickListener(RoomInputControl inputControl) {
        host = inputControl;
    }

    @Override
    public void onClick(View v) {
        host.onKeyboardHidden();
    }
}
