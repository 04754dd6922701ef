/*
 * Click handler for a brand tile in a group's horizontal list. It looks up the brand's model
 * files, turns them into model names and opens a select-list dialog whose choice goes to
 * CarSoundEffectListAdapter$1$2.
 */
package cn.zenrevik.ui.adapter;

import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.util.List;

class CarSoundEffectListAdapter$1 implements BaseKuwoAdapter.OnItemClickListener {
    final CarSoundEffectListAdapter this$0;
    final List val$brands;

    CarSoundEffectListAdapter$1(CarSoundEffectListAdapter this$0, List list) {
        this.this$0 = this$0;
        this.val$brands = list;
    }

    @Override
    public void onItemClick(BaseKuwoAdapter adapter, int position) {
        CarBrand carBrand = (CarBrand) this.val$brands.get(position);
        String brandName = carBrand.getName();
        carBrand.getImage();
        String brandImage = carBrand.getImage();
        // The model names below are derived from this same array, which keeps their indexes
        // aligned for the confirm handler.
        final String[] modelFiles = CarSoundEffectUtil.getBrandModelFilesByBrand(this.this$0.mContext, brandName, brandImage);
        List<String> modelList = CarSoundEffectUtil.getBrandModlesByBrandFile(modelFiles);
        DialogUtils.showSelectListDialog(this.this$0.mContext, modelList, new CarSoundEffectListAdapter$1$2(this, carBrand, modelList, modelFiles));
    }
}
