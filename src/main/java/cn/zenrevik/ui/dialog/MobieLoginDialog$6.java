/*
 * The forget-password hint has one button, which only closes the hint.
 */
package cn.zenrevik.ui.dialog;

import android.content.DialogInterface;

class MobieLoginDialog$6 implements DialogInterface.OnClickListener {
    final MobieLoginDialog dialog;

    MobieLoginDialog$6(MobieLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
