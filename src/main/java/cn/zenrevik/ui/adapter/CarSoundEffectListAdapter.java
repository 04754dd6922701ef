/*
 * Outer RecyclerView adapter for the car sound effect page, where each row is a CarBrandGroup
 * shown as a label plus a horizontal list of its brands. Binding builds a
 * CarSoundEffectBrandListAdapter per row and wires its clicks to CarSoundEffectListAdapter$1. That
 * handler leads to the model dialog and, for non-VIP users, to the pay dialog that reads pagePath.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.quku.SourceType;

import java.util.ArrayList;
import java.util.List;

public class CarSoundEffectListAdapter extends BaseKuwoAdapter {


    /**
     * mContext and pagePath are package-private because the click handler classes read them
     * through this$0.
     */
    Context mContext;
    private List<CarBrandGroup> mList;
    SourceType pagePath;

    public CarSoundEffectListAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    @Override
    public Object getItem(int i) {
        return this.mList.get(i);
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final CarSoundEffectListAdapter$CarSoundEffectViewHolder itemHolder = ((CarSoundEffectListAdapter$CarSoundEffectViewHolder)holder);
        CarBrandGroup curItem = (CarBrandGroup) mList.get(position);
        // A fresh brand adapter and click listener are created on every bind, so a recycled row
        // never keeps another group's brands.
        CarSoundEffectBrandListAdapter brandAdapter = new CarSoundEffectBrandListAdapter(mContext);
        List<CarBrand> brands = curItem.getBrands();
        brandAdapter.setData(brands);
        itemHolder.tvIndex.setText(curItem.getBrandName());
        itemHolder.brandListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        itemHolder.brandListView.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new CarSoundEffectListAdapter$1(this, brands));
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarSoundEffectListAdapter$CarSoundEffectViewHolder(View.inflate(mContext, R.layout.item_car_brand_group, null));
    }

    public void setPagePath(SourceType pagePath) {
        this.pagePath = pagePath;
    }

    /**
     * Replaces the list reference rather than copying it; the list must not be null, since
     * getItemCount calls size() on it.
     */
    public void update(List<CarBrandGroup> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
