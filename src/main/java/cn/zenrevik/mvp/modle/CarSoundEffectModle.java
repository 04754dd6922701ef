/*
 * Supplies car sound-effect data to a presenter. The default brand name saved under the app config
 * is loaded from the database. Brand groups are read from assets, and a hot group built from a
 * JSON index is put in front of them.
 */
package cn.zenrevik.mvp.modle;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSoundEffectModle implements ICarSoundEffectModle {

    @Override
    public CarBrand getDefaultBrand() {
        //读取保存的车效
        String brandName = ConfMgr.getStringValue("appconfig", "key_car_sound_effect_module_default", "");
        // When no brand name was saved, the config default of an empty name is passed to the
        // loader unchanged.
        return CarSoundEffectUtil.loadCarEffectParamsFromDatabase(brandName);
    }


    @Override
    public List<CarBrandGroup> getBrandGroups() {
        List<CarBrandGroup> datas = CarSoundEffectUtil.readDataFromAssert(App.getInstance());
        //热门汇总
        datas.add(0, parseBrandGroup(CarSoundEffectUtil.getHotIndex(App.getInstance())));

        // The hot group is inserted at index 0, ahead of every group read from assets, and it is
        // added even when it has no brands.
        return datas;
    }


    /**
     * Builds the hot group from a JSON array such as [{"name":"A","index":"3","image":"x"}]: each
     * element becomes a CarBrand whose name also serves as its display name.
     */
    public CarBrandGroup parseBrandGroup(String hotIndex) {
        CarBrandGroup group = new CarBrandGroup();
        group.setBrandName("热门");
        List<CarBrand> list = new ArrayList<>();
        // Null or empty input gives a group with an empty brand list, not a null list.
        if (!TextUtils.isEmpty(hotIndex)) {
            try {
                JSONArray jsonArray = new JSONArray(hotIndex);
                for (int i = 0; i < jsonArray.length(); i++) {
                    CarBrand brand = new CarBrand();
                    JSONObject jo = (JSONObject) jsonArray.get(i);
                    // optString returns an empty string for a missing key, so absent fields become
                    // empty strings rather than null.
                    brand.setName(jo.optString("name"));
                    brand.setDisplayName(jo.optString("name"));
                    //这里的index是string类型的编号
                    brand.setIndex(jo.optString("index"));
                    brand.setImage(jo.optString("image"));
                    list.add(brand);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        group.setBrands(list);
        return group;
    }

}
