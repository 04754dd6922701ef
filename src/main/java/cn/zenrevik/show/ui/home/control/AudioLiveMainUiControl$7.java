/*
 * Keeps the tab strip in step with the view pager. While a page scrolls, it slides the indicator
 * view under the tabs. When a page is selected, it records the tab, reloads the follow tab if the
 * room has loaded, and bolds only the selected title.
 */
package cn.zenrevik.show.ui.home.control;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;

class AudioLiveMainUiControl$7 implements ViewPager.OnPageChangeListener {
    final AudioLiveMainUiControl control;
    final View indicatorView;

    AudioLiveMainUiControl$7(AudioLiveMainUiControl control, View indicatorView) {
        this.control = control;
        this.indicatorView = indicatorView;
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
        // The translation is (page + 0.25 + offset) × usable width ÷ page count − half the
        // indicator width, where usable width is DeviceUtils.HEIGHT minus both margins, as in
        // initViews. Example: width 600, 6 pages, page 1, offset 0 and an indicator 40 wide give
        // 1.25 × 600 ÷ 6 − 20 = 105. The half width uses integer division, so a width of 41 still
        // subtracts 20.
        float translationX = (i + 0.25f + positionOffset) * (DeviceUtils.HEIGHT - control.context.getResources().getDimension(R.dimen.margin_right) - control.context.getResources().getDimension(R.dimen.margin_left))
                / control.fragments.length + -indicatorView.getWidth() / 2;
        indicatorView.setTranslationX(translationX);
    }

    @Override
    public void onPageSelected(int i) {
        control.currentTab = i;
        // Unlike the horizontal tab handler, this path leaves roomLoaded set.
        if (control.currentTab == 0 && control.roomLoaded) {
            control.refreshCurrentTab();
        }
        for (int j = 0; j < control.tabCount; j++) {
            boolean isSelected = i == j;
            View childAt = control.tabLayout.getChildAt(j);
            // Children that are not a LinearLayout are skipped. For the others, the title is found
            // by the tv_title id.
            if (childAt instanceof LinearLayout) {
                TextView titleName = (TextView) childAt.findViewById(R.id.tv_title);
                titleName.setSelected(isSelected);
                titleName.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
