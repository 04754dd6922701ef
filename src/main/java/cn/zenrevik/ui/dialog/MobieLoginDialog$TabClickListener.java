/*
 * A tab title click turns the pager to that tab's page; the page listener then moves the cursor.
 */
package cn.zenrevik.ui.dialog;

import android.view.View;

class MobieLoginDialog$TabClickListener implements View.OnClickListener {
    final MobieLoginDialog this$0;
    private final int index;

    MobieLoginDialog$TabClickListener(MobieLoginDialog dialog, int index) {
        this.this$0 = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.this$0.mPager.setCurrentItem(this.index);
    }
}
