/*
 * Keeps the photo list for a RecyclerView of SimpleDraweeView cells, each as wide as the cell and
 * 120 dp tall. Each cell is handed to FrescoUtils with its photo's path when it is bound.
 */
package cn.zenrevik.show.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's photos as a grid of pictures; a tap reports the photo's position.
 */
public class AnchorPhotoAdapter extends BaseKuwoAdapter {
    private final Context context;
    private List<MyPhotoBean> photos = new ArrayList<MyPhotoBean>();

    public AnchorPhotoAdapter(Context context, List<MyPhotoBean> photos) {
        this.context = context;
        setPhotos(photos);
    }

    public void setPhotos(List<MyPhotoBean> photos) {
        // A null list becomes an empty one, so the count and binding never meet null. The given
        // list itself is kept rather than copied.
        this.photos = photos == null ? new ArrayList<MyPhotoBean>() : photos;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        // No range check here; callers must pass a position below getItemCount.
        return photos.get(i);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView image = new SimpleDraweeView(context);
        // 120 dp in pixels; at density 3.0 this is 360 px.
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new BaseKuwoViewHolder(image);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        MyPhotoBean photo = photos.get(position);
        // A null entry passes an empty path instead of being dereferenced.
        FrescoUtils.loadUrl((SimpleDraweeView) viewHolder.itemView, photo == null ? "" : photo.getPath());
    }
}
