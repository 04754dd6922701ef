package cn.zenrevik.show.ui.room.control;

import android.view.View;

import cn.zenrevik.show.base.utils.JumpUtils;

/**
 * OK of the "not enough coins for a bullet" dialog: opens the recharge page.
 */
class DialogConfirmListener implements View.OnClickListener {
    final RoomInputControl host;

    DialogConfirmListener(RoomInputControl inputControl) {
        host = inputControl;
    }

    @Override
    public void onClick(View v) {
        JumpUtils.openRecharge();
    }
}
