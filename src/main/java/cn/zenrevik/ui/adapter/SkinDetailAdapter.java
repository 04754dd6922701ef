/*
 * Pages skin preview images in a ViewPager, each page taking 0.9 of the pager width so the next
 * page shows at the edge. For a type 1 pack, setSkinPack builds two local drawable ids chosen by
 * screen orientation, and the page count follows those ids. For any other pack, the count follows
 * the given preview paths, which Glide loads. setSkinPack must run before the pager asks for a
 * count, because getCount reads the pack's type.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinPack;

import java.util.ArrayList;
import java.util.List;

public class SkinDetailAdapter extends PagerAdapter {
    /**
     * Shared Glide options that show the loading drawable both as placeholder and on error; the
     * constructor also turns off the memory cache on them.
     */
    private KwRequestOptions requestOptions = GlideUtils.getRequestOptions(1).placeholder(R.drawable.lyric_cover_loading).error(R.drawable.lyric_cover_loading);
    private List<String> paths;//网络皮传预览照片
    private Context context;
    private SkinPack skinPack;
    /**
     * Local drawable ids, filled only by setSkinPack for a type 1 pack, and null otherwise.
     */
    private List<Integer> ids;

    public SkinDetailAdapter(Context context, List<String> paths) {
        requestOptions.skipMemoryCache(true);
        this.context = context;
        this.paths = paths;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A type 1 pack always counts its two local ids, whatever paths holds; any other type
        // counts the path list.
        return skinPack.getType() == 1 ? ids.size() : paths.size();
    }

    @Override
    public float getPageWidth(int position) {
        return 0.9f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
        // keeping the existing ones.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added by hand, so the returned view is exactly the
        // one destroyItem later removes.
        ImageView view = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_skin_detail, container, false);
        container.addView(view);
        String path = getItem(position);
        //if not null use net picture else use local resource
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(getId(position));
        } else {
            GlideUtils.with(context).load(path).apply(requestOptions).into(view);
        }
        return view;
    }

    public String getItem(int i) {
        // A null list or an index outside 0..size-1 gives null, which instantiateItem treats as
        // having no network image.
        if (paths != null && paths.size() > i && i >= 0) {
            return paths.get(i);
        }
        return null;
    }

    public void setSkinPack(SkinPack skinPack) {
        this.skinPack = skinPack;
        //if local skin then use local resource to preview THE background Picture
        if (skinPack.getType() == 1) {
            ids = new ArrayList<>();
            // Each orientation adds two ids in a fixed order, and that order is the page order.
            if (!DeviceUtils.isVertical()) {
                ids.add(R.drawable.skin_default);
                ids.add(R.drawable.skin_normal_play);
            } else {
                ids.add(R.drawable.skin_default_vertical);
                ids.add(R.drawable.skin_normal_play_vertical);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its ImageView itself, so identity comparison is enough.
        return view == object;
    }

    /**
     * get the local preview drawable at the position, or -1 if there are none
     */
    private int getId(int position) {
        // Only a null list is handled; otherwise the position is taken to be within ids.
        if (ids == null)
            return -1;
        return ids.get(position);
    }
}
