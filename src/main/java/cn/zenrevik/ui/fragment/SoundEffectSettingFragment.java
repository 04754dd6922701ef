/*
 * Lists three sound effects in a grid and applies the chosen one through the audio effect manager.
 * onViewCreated registers a config observer, builds the list and sets the adapter; onDestroy
 * removes the observer. Any config item change redraws the whole list, so the cards reflect
 * settings changed elsewhere. A tapped card passes its tag and checked state to setEffect, which
 * turns that into the effect number sent to the manager.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.SoundEffectAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectSettingFragment extends BaseKuwoFragment {

    private RecyclerView rvContent = null;
    SoundEffectAdapter soundEffectAdapter = null;

    public SoundEffectSettingFragment() {
        setLayoutContentId(R.layout.layout_sound_effect_setting_content);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer here pairs with the addObserver in onViewCreated, so the observer
        // stops receiving config changes after the fragment is gone.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CONF, configMgrObserver);
    }

    private IConfigMgrObserver configMgrObserver = new IConfigMgrObserver() {


        @Override
        public void IConfigMgrObserver_ItemChanged(String section, String key) {
            // Every config item change, whatever its section or key, redraws all cards instead of
            // looking for the one that changed.
            rvContent.getAdapter().notifyDataSetChanged();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_CONF, configMgrObserver);

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        // A vertical screen shows one card per row; other screens show three per row.
        if (DeviceUtils.isVertical()) {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        } else {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        }
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 0));
        // Each card's first argument is its tag, which the click handler below passes to setEffect
        // as the effect index.
        List<SoundEffectAdapter.SoundEffect> datas = new ArrayList<>();
        datas.add(new SoundEffectAdapter.SoundEffect(1, "3D环绕", "立体环绕 不限设备",
                R.drawable.my_sound_3d_bg, R.drawable.my_sound_3d_icon));
        datas.add(new SoundEffectAdapter.SoundEffect(2, "超重低音", "低而不浑 嗨无止境",
                R.drawable.my_sound_bass_bg, R.drawable.my_sound_bass_icon));
        datas.add(new SoundEffectAdapter.SoundEffect(3, "纯净人声", "突出人声 清晰通透",
                R.drawable.my_sound_voice_bg, R.drawable.my_sound_voice_icon));
        soundEffectAdapter = new SoundEffectAdapter(getContext());
        soundEffectAdapter.setSoundEffects(datas);
        soundEffectAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                SoundEffectAdapter.SoundEffect soundEffect = (SoundEffectAdapter.SoundEffect) adapter.getItem(position);
                // Tags outside 1 to 3 fall through the switch and change nothing.
                switch (soundEffect.getTag()) {
                    case 1:
                        setEffect(1, soundEffect.isChecked());
                        break;
                    case 2:
                        setEffect(2, soundEffect.isChecked());
                        break;
                    case 3:
                        setEffect(3, soundEffect.isChecked());
                        break;
                }
            }
        });
        rvContent.setAdapter(soundEffectAdapter);

    }

    /**
     * When the item reports checked the effect is set to 0, otherwise to the effect's own index;
     * for example index 2 unchecked sends 2 and index 2 checked sends 0.
     */
    final void setEffect(int index, boolean isChecked) {
        int type = 0;
        switch (index) {
            case 1:
                type = isChecked ? 0 : 1;
                ModMgr.getAudioEffectMgr().setAudioEffect(type);
                break;
            case 2:
                type = isChecked ? 0 : 2;
                ModMgr.getAudioEffectMgr().setAudioEffect(type);
                break;
            case 3:
                type = isChecked ? 0 : 3;
                ModMgr.getAudioEffectMgr().setAudioEffect(type);
                break;
            case 4:
                // Effect 4 is only applied on devices with NEON support; elsewhere a toast is
                // shown and the effect is left as it was.
                if (DeviceUtils.IS_NEON_SUPPORT) {
                    type = isChecked ? 0 : 4;
                    ModMgr.getAudioEffectMgr().setAudioEffect(type);
                } else ToastUtil.showDefault("您的手机不支持此功能");
                break;
        }
    }
}
