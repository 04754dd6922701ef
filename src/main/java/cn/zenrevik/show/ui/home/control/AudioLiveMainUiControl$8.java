/*
 * Click handler for vertical-mode tabs. It reads the tab index from the view tag and ignores a
 * click on the current tab. Otherwise it moves the pager to that page and marks only the clicked
 * tab as selected.
 */
package cn.zenrevik.show.ui.home.control;

import android.view.View;

class AudioLiveMainUiControl$8 implements View.OnClickListener {
    final AudioLiveMainUiControl control;

    AudioLiveMainUiControl$8(AudioLiveMainUiControl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (control.currentTab == position) {
            return;
        }
        control.currentTab = position;
        // Moving the pager fires the page change listener, which sets currentTab again and
        // restyles the titles.
        control.viewPager.setCurrentItem(control.currentTab);
        for (int i = 0; i < control.tabCount; i++) {
            boolean isSelected = i == position;
            control.tabLayout.getChildAt(i).setSelected(isSelected);
        }
    }
}
