/*
 * A tab title click turns the pager to that tab's page; the page listener then moves the cursor.
 */
package cn.zenrevik.ui.dialog;

import android.view.View;

class MobieLoginDialog$TabClickListener implements View.OnClickListener {
    final MobieLoginDialog dialog;
    private final int index;

    MobieLoginDialog$TabClickListener(MobieLoginDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.dialog.mPager.setCurrentItem(this.index);
    }
}
