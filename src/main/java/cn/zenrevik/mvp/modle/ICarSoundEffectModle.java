/*
 * Contract for a source of the default car brand and the grouped brand list.
 */
package cn.zenrevik.mvp.modle;

import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;

import java.util.List;

public interface ICarSoundEffectModle {
    CarBrand getDefaultBrand();

    List<CarBrandGroup> getBrandGroups();
}
