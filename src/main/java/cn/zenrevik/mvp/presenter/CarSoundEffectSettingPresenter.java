/*
 * Presenter for car sound-effect settings. loadData first refreshes the panel from the model's
 * default brand and shows a progress dialog, then starts a background BrandGroupsLoader that later
 * hides the dialog and refreshes the list. openEffect gates the effect on VIP status and reads its
 * parameters from app config, while closeEffect hands off to CarSoundEffectManager. The
 * package-private soundEffectModle field is read directly by BrandGroupsLoader.
 */
package cn.zenrevik.mvp.presenter;

import android.content.Context;
import android.content.DialogInterface;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarSoundEffectManager;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mvp.iview.ICarEffectSetView;
import cn.zenrevik.mvp.modle.CarSoundEffectModle;
import cn.zenrevik.mvp.modle.ICarSoundEffectModle;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.dialog.DialogUtils;

public class CarSoundEffectSettingPresenter extends BasePresenter<ICarEffectSetView> {
    /**
     * Optional origin path for the VIP pay page; when null, openEffect builds a path from ROOT and
     * CAR_SOUND_EFFECT instead.
     */
    SourceType sourceType;
    ICarSoundEffectModle soundEffectModle;
    private Context context;

    public CarSoundEffectSettingPresenter(Context context) {
        this.context = context;
        soundEffectModle = new CarSoundEffectModle();
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * 加载要显示的数据
     */
    public void loadData() {
        // Picks the set or unset panel before the brand group list has loaded.
        refreshPanel();
        if (getViewRef() != null) {
            getViewRef().showProgressDialog();
        }
        if (soundEffectModle == null) {
            return;
        }
        MessageManager.getInstance().postNow(new Runner() {
            @Override
            public void call() {
                // 在后台线程中加载车型分组
                new Thread(new BrandGroupsLoader(CarSoundEffectSettingPresenter.this)).start();
            }
        });
    }

    /**
     * 刷新界面：未设置车型时展示车型列表，已设置时展示可音效调节的界面
     */
    public void refreshPanel() {
        if (soundEffectModle == null) {
            return;
        }
        // The default brand is read on the calling thread and captured for the Runner; null means
        // no car model is set, which selects the unset panel.
        final CarBrand brand = soundEffectModle.getDefaultBrand();
        MessageManager.getInstance().postNow(new Runner() {
            @Override
            public void call() {
                if (getViewRef() != null) {
                    if (brand == null) {
                        getViewRef().showUnSetedPanel();
                    } else {
                        getViewRef().showHadSetedPanel();
                    }
                    // The left panel is refreshed in both cases, with null when no brand is set.
                    getViewRef().refreshLeftPanel(brand);
                }
            }
        });
    }


    /**
     * 关闭音效（把以前设置的音效取消掉）
     */
    public void closeEffect() {
        CarSoundEffectManager.getInstance().closeSoundCarEffect();
    }

    /**
     * 打开音效，非VIP用户弹出开通提示
     */
    public boolean openEffect() {
        // Non-VIP users only see the prompt dialog; no effect is opened and the method still
        // returns true.
        if (!MusicChargeUtils.isVipUser()) {
            DialogUtils.showSimpleWhiteDialog(context,
                    "提 示",
                    context.getResources().getString(R.string.dialog_content_tips_use_car_effect),
                    "立即开通",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JumpUtils.JumpToWebVipPayFragment(sourceType == null ? SourceType.makePath(SourceType.ROOT.getName(), SourceType.CAR_SOUND_EFFECT.getName(), true) : sourceType.getPath(true), null);
                            dialog.dismiss();
                        }
                    });
            return true;
        }
        // All four parameters come from the appconfig section and fall back to an empty string
        // when absent, then go to openCarSoundEffect in index, brand, mode, file order.
        String mode = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_module_default", "");
        String brand = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_brand_default", "");
        String index = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_index_default", "");
        String fileName = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_file_default", "");
        CarSoundEffectManager.getInstance().openCarSoundEffect(context, index, brand, mode, fileName);
        return true;
    }
}
