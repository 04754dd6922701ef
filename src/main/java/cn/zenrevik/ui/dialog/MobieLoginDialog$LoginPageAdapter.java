/*
 * Serves the dialog's three prebuilt page views to the ViewPager instead of creating new pages.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MobieLoginDialog$LoginPageAdapter extends PagerAdapter {
    final MobieLoginDialog dialog;
    private List<View> views;
    private Context context;

    public MobieLoginDialog$LoginPageAdapter(MobieLoginDialog dialog, List views, Context context) {
        this.dialog = dialog;
        this.views = views;
        this.context = context;
    }

    public int getCount() {
        return this.views.size();
    }

    /**
     * Pages are identified by the view itself, which is what instantiateItem returns.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The instance stays in the list, so its text and web content are
        // kept for when the page returns.
        container.removeView(this.views.get(position));
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.views.get(position);
        container.addView(view);
        return view;
    }
}
