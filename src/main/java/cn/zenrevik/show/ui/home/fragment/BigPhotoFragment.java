/*
 * Shows photos full-screen in a ViewPager, one page per photo, and closes when any page is tapped.
 * Callers add photos with addPhotos and set position and reverse before the view is built.
 * refresh, which runs from createContentView, clears the pages, builds a new MyPagerAdapter that
 * inflates and loads every page at once, then jumps to the start page. With reverse false,
 * position is a page index. With reverse true, position is a photo id that findPosition turns into
 * an index.
 */
package cn.zenrevik.show.ui.home.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

//进入大图
public class BigPhotoFragment extends BaseFragment {
    /**
     * Photos build up across addPhotos calls, and nothing here removes them.
     */
    List<MyPhotoBean> photos = new ArrayList<>();
    List<RelativeLayout> pageViews;
    private ViewPager viewPager;
    /**
     * Holds the image view of the last page the adapter inflated.
     */
    SimpleDraweeView currentImage = null;
    /**
     * Read as a page index or as a photo id, depending on reverse.
     */
    private int position;
    private View rootView2 = null;
    private boolean reverse = false;

    /**
     * The loop is bounded by the argument's size but reads this.photos, and refresh passes that
     * same field. It returns the index of the first photo whose id equals isMain.
     */
    public int findPosition(List photos, int isMain) {
        for (int i = 0; i < photos.size(); i++) {
            if (this.photos.get(i) != null && isMain == this.photos.get(i).getId()) {
                return i;
            }
        }
        // When no id matches, the pager falls back to the first photo.
        return 0;

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object container, List list) {
        rootView2 = inflater.inflate(R.layout.kwjx_big_fragment, null);
        new ArrayList<>();
        pageViews = new ArrayList<>();
        viewPager = (ViewPager) rootView2.findViewById(R.id.vp_bigphoto);
        viewPager.setAdapter(new MyPagerAdapter(this));
        // refresh throws away the pages the adapter above just inflated and builds them again from
        // the current photos.
        refresh();
        return rootView2;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        showContentView(createContentView(getActivity().getLayoutInflater(), null, null));
    }

    public void addPhotos(List<MyPhotoBean> photos) {
        this.photos.addAll(photos);
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void refresh() {
        viewPager.setVisibility(View.VISIBLE);
        // The adapter constructor appends one page per photo, so without this clear, pageViews
        // would keep stale pages and instantiateItem would return the wrong page for a position.
        pageViews.clear();
        viewPager.setAdapter(new MyPagerAdapter(this));
        // With reverse true and position 42, the pager opens the index of the photo whose id is
        // 42, for example 3. With reverse false, position 3 opens the fourth page. The false
        // argument turns off the scroll animation.
        viewPager.setCurrentItem(reverse ? findPosition(photos, position) : position, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static with an explicit fragment reference. Every page is inflated up front, and
     * instantiateItem looks pages up by position.
     */
    static class MyPagerAdapter extends PagerAdapter {
        /**
         * The adapter reads photos and pageViews straight from the fragment and writes its
         * currentImage.
         */
        final BigPhotoFragment bigPhotoFragment;

        public MyPagerAdapter(BigPhotoFragment bigPhotoFragment) {
            this.bigPhotoFragment = bigPhotoFragment;
            // The constructor calls getActivity(), so it has to run while the fragment is
            // attached.
            for (int i = 0; i < bigPhotoFragment.photos.size(); i++) {
                RelativeLayout view = (RelativeLayout) bigPhotoFragment.getActivity().getLayoutInflater().inflate(R.layout.kwjx_big_photo_itme_view, null);
                bigPhotoFragment.currentImage = (SimpleDraweeView) view.findViewById(R.id.image);
                // A null photo still gets a page, just without an image, so page indices stay
                // aligned with photo indices.
                if (bigPhotoFragment.photos.get(i) != null)
                    FrescoUtils.loadUrl(bigPhotoFragment.currentImage, bigPhotoFragment.photos.get(i).getPath());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any page closes the photo view.
                        bigPhotoFragment.closeFragment();
                    }
                });
                // Index i in pageViews matches index i in photos, and instantiateItem relies on
                // that.
                bigPhotoFragment.pageViews.add(view);
            }
        }

        @Override
        public int getCount() {
            return bigPhotoFragment.photos.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // is enough.
            return arg0 == arg1;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ((ViewPager) container).addView(bigPhotoFragment.pageViews.get(position));
            // Pages are taken from pageViews rather than created here, and destroyItem only
            // detaches them from the pager.
            return bigPhotoFragment.pageViews.get(position);

        }

    }
}
