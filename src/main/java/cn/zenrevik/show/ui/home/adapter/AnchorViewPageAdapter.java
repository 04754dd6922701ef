/*
 * Pages a ViewPager through the photos. instantiateItem builds a new SimpleDraweeView for each
 * page, adds it to the container and returns the view itself as the page key. destroyItem removes
 * it again. setPhotos swaps the list and refreshes the pager.
 */
package cn.zenrevik.show.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's photos one per page; a tap reports the page's position to the listener (with no
 * adapter).
 */
public class AnchorViewPageAdapter extends PagerAdapter {
    private final Context context;
    private final BaseKuwoAdapter.OnItemClickListener clickListener;
    private List<MyPhotoBean> photos = new ArrayList<MyPhotoBean>();

    public AnchorViewPageAdapter(Context context, List<MyPhotoBean> photos,
                                 BaseKuwoAdapter.OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        setPhotos(photos);
    }

    public void setPhotos(List<MyPhotoBean> photos) {
        // A null list becomes an empty one, giving a pager with no pages.
        this.photos = photos == null ? new ArrayList<MyPhotoBean>() : photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity decides the match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // new photo list replaces the old pages instead of leaving them showing.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView image = new SimpleDraweeView(context);
        MyPhotoBean photo = photos.get(position);
        FrescoUtils.loadUrl(image, photo == null ? "" : photo.getPath());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is captured when the page is made, and null is passed where an
                    // adapter would go; pages are rebuilt after each change, so the captured value
                    // follows the current list.
                    clickListener.onItemClick(null, position);
                }
            }
        });
        // The pager expects instantiateItem to add the page view to the container itself.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
