/*
 * Lists car brands for sound-effect presets, showing each brand's name and logo. setData stores
 * the list without notifying. It marks as selected the first brand whose name matches the default
 * brand saved in app config. If no name matches, the previous selected position is kept. Binding
 * does not use the selected position; callers read it with getSelectedPos and redraw single rows
 * with update.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.audioeffect.CarBrand;

import java.util.List;

/**
 * 汽车品牌音效列表
 */
public class CarSoundEffectBrandListAdapter extends BaseKuwoAdapter {

    private Context mContext;
    private List<CarBrand> mList;
    /**
     * The value -1 means no brand is selected yet. Otherwise it holds the index of the default
     * brand in mList.
     */
    private int selectedPos = -1;

    public CarSoundEffectBrandListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // mList is only set by setData, so setData must run before the RecyclerView asks for the
        // count.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CarSoundEffectBrandListAdapter$CarBrandListViewHolder baseHolder = (CarSoundEffectBrandListAdapter$CarBrandListViewHolder) holder;
        CarBrand carBrand = mList.get(position);
        baseHolder.tvBrandName.setText(carBrand.getName());
        // The logo is loaded by CarSoundEffectUtil from the brand's URL into the row's image view.
        CarSoundEffectUtil.disPlayImage(baseHolder.ivLogo, mContext, carBrand.getLogoUrl());
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so its root's XML layout params are not applied
        // here.
        return new CarSoundEffectBrandListAdapter$CarBrandListViewHolder(View.inflate(mContext, R.layout.item_car_sound_effect_brand, null), 0);
    }

    public void setData(List<CarBrand> list) {
        mList = list;
        String defaultBrand = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_brand_default", "");
        // The loop stops at the first name match, so if brand names repeat, the earliest one is
        // selected.
        for (int i = 0; i < mList.size(); i++) {
            if (defaultBrand.equals(mList.get(i).getName())) {
                setSelectedPos(i);
                break;
            }
        }
    }

    public void setSelectedPos(int pos) {
        selectedPos = pos;
    }

    public void update(int pos) {
        // Redraws just one row, for example the old and new selected positions, instead of the
        // whole list.
        notifyItemChanged(pos);
    }
}
