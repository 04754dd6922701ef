/*
 * Slides the highlight cursor under the selected tab and recolors the three tab labels whenever
 * the pager selects a new page. The previous page, kept in the dialog's currIndex, decides where
 * the slide starts.
 */
package cn.zenrevik.ui.dialog;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.zenrevik.kwmusiccarsnp.R;

public class MobieLoginDialog$LoginOnPageChangeListener implements ViewPager.OnPageChangeListener {
    final MobieLoginDialog dialog;
    // cursor offset for the second tab
    int one;
    // cursor offset for the third tab
    int two;

    /**
     * offset and bmpWidth are copied once, so the dialog must compute them before creating this
     * listener. With an offset of 60 and a bmpWidth of 120, one is 240 (a single tab width) and
     * two is 480.
     */
    public MobieLoginDialog$LoginOnPageChangeListener(MobieLoginDialog dialog) {
        this.dialog = dialog;
        this.one = dialog.offset * 2 + dialog.bmpWidth;
        this.two = this.one * 2;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        Animation animation = null;
        // TranslateAnimation takes fromX, toX, fromY and toY relative to the cursor's laid-out
        // position, which already includes the offset margin.
        switch(position) {
            case 0:
                if(this.dialog.currIndex == 1) {
                    animation = new TranslateAnimation(this.one, 0.0F, 0.0F, 0.0F);
                } else if(this.dialog.currIndex == 2) {
                    animation = new TranslateAnimation(this.two, 0.0F, 0.0F, 0.0F);
                }

                // Only the selected tab uses the highlight color; the other two revert to the
                // default title color.
                this.dialog.sacnTab.setTextColor(this.dialog.getContext().getResources().getColor(R.color.text_color_highlight));
                this.dialog.firstTab.setTextColor(this.dialog.getContext().getResources().getColor(R.color.kw_title_color_default));
                this.dialog.secondTab.setTextColor(this.dialog.getContext().getResources().getColor(R.color.kw_title_color_default));
                break;
            case 1:
                if(this.dialog.currIndex == 0) {
                    animation = new TranslateAnimation(0.0F, this.one, 0.0F, 0.0F);
                } else if(this.dialog.currIndex == 2) {
                    animation = new TranslateAnimation(this.two, this.one, 0.0F, 0.0F);
                }

                this.dialog.sacnTab.setTextColor(this.dialog.getContext().getResources().getColor(R.color.kw_title_color_default));
                this.dialog.firstTab.setTextColor(this.dialog.getContext().getResources().getColor(R.color.text_color_highlight));
                this.dialog.secondTab.setTextColor(this.dialog.getContext().getResources().getColor(R.color.kw_title_color_default));
                break;
            case 2:
                if(this.dialog.currIndex == 0) {
                    animation = new TranslateAnimation(0.0F, this.two, 0.0F, 0.0F);
                } else if(this.dialog.currIndex == 1) {
                    animation = new TranslateAnimation(this.one, this.two, 0.0F, 0.0F);
                }

                this.dialog.sacnTab.setTextColor(this.dialog.getContext().getResources().getColor(R.color.kw_title_color_default));
                this.dialog.firstTab.setTextColor(this.dialog.getContext().getResources().getColor(R.color.kw_title_color_default));
                this.dialog.secondTab.setTextColor(this.dialog.getContext().getResources().getColor(R.color.text_color_highlight));
        }

        // Updated before the animation starts, so the next page change and the login observer see
        // the new page.
        this.dialog.currIndex = position;
        // setFillAfter keeps the cursor at its end position after the 100 ms slide, since the
        // animation does not move the view itself.
        animation.setFillAfter(true);
        animation.setDuration(100L);
        this.dialog.cursor.startAnimation(animation);
    }

    public void onPageScrollStateChanged(int state) {
    }
}
