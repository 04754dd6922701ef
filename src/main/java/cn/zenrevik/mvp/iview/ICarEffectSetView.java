/*
 * View side of the car sound-effect screen: a presenter pushes grouped brand lists and the chosen
 * brand, switches between the unset and set panels, and toggles a progress dialog.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;

import java.util.List;

/**
 * 车效管理
 */
public interface ICarEffectSetView extends IView {
    void refresh(List<CarBrandGroup> list);

    void refreshLeftPanel(CarBrand carSet);

    void showUnSetedPanel();

    void showHadSetedPanel();

    void showProgressDialog();

    void hideProgressDialog();
}
