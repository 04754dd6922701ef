/*
 * Pager adapter that serves the control's prebuilt fragments by position and reports tabCount
 * pages. The fragments array must therefore be filled with at least tabCount entries before the
 * pager receives this adapter.
 */
package cn.zenrevik.show.ui.home.control;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class AudioLiveMainUiControl$ViewPagerAdapter extends FragmentPagerAdapter {
    final AudioLiveMainUiControl control;

    public AudioLiveMainUiControl$ViewPagerAdapter(AudioLiveMainUiControl control, FragmentManager fm) {
        super(fm);
        this.control = control;
    }

    @Override
    public Fragment getItem(int position) {
        return control.fragments[position];
    }

    @Override
    public int getCount() {
        return control.tabCount;
    }
}
