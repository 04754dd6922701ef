package cn.zenrevik.show.ui.room.control;

import android.view.View;

/**
 * A tap on the text field brings up the keyboard and closes the emoticon panel.
 */
class InputClickListener implements View.OnClickListener {
    final RoomInputControl host;

    InputClickListener(RoomInputControl inputControl) {
        host = inputControl;
    }

    @Override
    public void onClick(View v) {
        host.showInputDefault();
    }
}
