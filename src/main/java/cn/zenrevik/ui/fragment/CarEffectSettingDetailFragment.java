/*
 * Reuses the car sound effect settings page and adds a title bar above it. The constructor picks
 * the title-bar layout, and onViewCreated fills that bar in after the parent has built its
 * content. The title shows the car sound effect source name. The back icon and back label share
 * one listener that calls the controller's back, and the batch button is hidden.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * 单独打开的车型音效页：车型音效设置加上带返回的标题栏
 */
public class CarEffectSettingDetailFragment extends CarEffectSettingFragment {

    public CarEffectSettingDetailFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tv_title_name);
        tvTitle.setText(SourceType.CAR_SOUND_EFFECT.getName());
        tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwFragmentController.getInstance().back();
            }
        };
        TextView ivBack = view.findViewById(R.id.iv_back);
        ivBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        ivBack.setOnClickListener(back);
        view.findViewById(R.id.tv_back_name).setOnClickListener(back);
        view.findViewById(R.id.btn_batch_operate).setVisibility(View.GONE);
    }
}
