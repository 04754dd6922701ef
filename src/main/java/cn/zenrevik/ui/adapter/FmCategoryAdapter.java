/*
 * RecyclerView adapter that lists FM categories by name. update swaps in a new list and refreshes.
 * getItemCount treats a null or empty list as zero rows, so nothing binds before the first update.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.FmCategory;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccarsnp.R;

import java.util.List;

public class FmCategoryAdapter extends BaseKuwoAdapter {
    private List<BaseQukuItem> mFmCategorys;

    private Context mContext;

    public FmCategoryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object getItem(int i) {
        return this.mFmCategorys.get(i);
    }

    @Override
    public int getItemCount() {
        if (this.mFmCategorys == null || this.mFmCategorys.size() <= 0) {
            return 0;
        }
        return this.mFmCategorys.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FmCategoryAdapter$FmCategoryViewHolder catetoryHolder = ((FmCategoryAdapter$FmCategoryViewHolder) holder);
        // Entries are cast to FmCategory, so every entry passed to update must be one, even though
        // the list is typed only as BaseQukuItem.
        FmCategory fmCategory = (FmCategory) mFmCategorys.get(position);
        catetoryHolder.tvName.setText(fmCategory.getName());
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout root's layout params are not
        // resolved against the RecyclerView.
        FmCategoryAdapter$FmCategoryViewHolder holder = new FmCategoryAdapter$FmCategoryViewHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.item_fm_category, null));
        return holder;
    }

    public void update(List<BaseQukuItem> list) {
        this.mFmCategorys = list;
        notifyDataSetChanged();
    }
}
