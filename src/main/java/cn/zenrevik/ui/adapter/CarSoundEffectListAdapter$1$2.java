/*
 * Receives the model chosen in the select-list dialog for one car brand. VIP users get the car
 * sound effect opened straight away. Everyone else sees a tip dialog whose confirm button, handled
 * by CarSoundEffectListAdapter$1$2$1, leads to the VIP pay page.
 */
package cn.zenrevik.ui.adapter;

import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.SelectListDialog.OnSelectConfirmListener;

import java.util.List;

class CarSoundEffectListAdapter$1$2 implements OnSelectConfirmListener {
    final CarSoundEffectListAdapter$1 this$1;
    final CarBrand val$carBrand;
    final String[] val$modelFiles;
    final List val$modelList;

    CarSoundEffectListAdapter$1$2(CarSoundEffectListAdapter$1 this$1, CarBrand CarBrand, List list, String[] strArr) {
        this.this$1 = this$1;
        this.val$carBrand = CarBrand;
        this.val$modelList = list;
        this.val$modelFiles = strArr;
    }

    @Override
    public void confirm(int position) {
        if (MusicChargeUtils.isVipUser()) {
            // position indexes both val$modelList and val$modelFiles, so the two must be parallel:
            // entry i of each describes the same model.
            CarSoundEffectManager.getInstance().openCarSoundEffect(this.this$1.this$0.mContext, this.val$carBrand.getName(), this.val$carBrand.getImage(), (String) this.val$modelList.get(position), this.val$modelFiles[position]);
            return;
        }
        DialogUtils.showSimpleWhiteDialog(this.this$1.this$0.mContext, "提 示", this.this$1.this$0.mContext.getResources().getString(R.string.dialog_content_tips_use_car_effect), "立即开通", new CarSoundEffectListAdapter$1$2$1(this));
    }
}
