/*
 * Shows the sound effect settings as two tabs, general effect and car effect. Each tab is a
 * fragment with its own bundle, whose source path is the incoming source plus the tab name. The
 * titles and fragments lists are built in the same order and passed to createTabs.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

import java.util.ArrayList;

/**
 * 音效设置：音效和车型音效两栏
 */
public class SoundEffectSettingHomeFragment extends TabsFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(SourceType.SOUND_EFFECT_HOME.getName());
        // Without a bundle, from stays null and is still passed to new SourceType(from) for both
        // tabs.
        SourceType from = getKuwoBundle() != null ? (SourceType) getKuwoBundle().getSerializable(JumpUtils.KEY_SOURCE) : null;

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<BaseKuwoFragment> fragments = new ArrayList<>();

        titles.add(SourceType.SOUND_EFFECT.getName());
        SoundEffectSettingFragment effectFragment = new SoundEffectSettingFragment();
        Bundle effectBundle = new Bundle();
        // The tab label and the segment appended to the source come from the same SourceType
        // constant, so they always agree.
        effectBundle.putSerializable(JumpUtils.KEY_SOURCE, new SourceType(from).append(SourceType.SOUND_EFFECT));
        effectFragment.setKuwoBundle(effectBundle);
        fragments.add(effectFragment);

        titles.add(SourceType.CAR_SOUND_EFFECT.getName());
        CarEffectSettingFragment carFragment = new CarEffectSettingFragment();
        Bundle carBundle = new Bundle();
        carBundle.putSerializable(JumpUtils.KEY_SOURCE, new SourceType(from).append(SourceType.CAR_SOUND_EFFECT));
        carFragment.setKuwoBundle(carBundle);
        fragments.add(carFragment);

        createTabs(titles, fragments);
    }
}
