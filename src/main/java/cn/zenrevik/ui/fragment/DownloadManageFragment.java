/*
 * Builds the download management tabs: a song tab always, and an MV tab only when DeviceUtils
 * allows MVs. Each child gets its own bundle whose source is built from the incoming source with
 * the tab name appended. Titles and fragments are collected in matching order, and both lists are
 * then handed to createTabs.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

import java.util.ArrayList;

/**
 * 下载管理：歌曲下载和MV下载（可显示MV时）两栏
 */
public class DownloadManageFragment extends TabsFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(SourceType.DOWNLOAD_MANAGE.getName());
        // The source is null when no bundle was passed, and it is still handed to the SourceType
        // constructor below.
        SourceType from = getKuwoBundle() != null ? (SourceType) getKuwoBundle().getSerializable(JumpUtils.KEY_SOURCE) : null;

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<BaseKuwoFragment> fragments = new ArrayList<>();

        titles.add("歌曲");
        MusicDownloadingFragment musicFragment = new MusicDownloadingFragment();
        Bundle musicBundle = new Bundle();
        musicBundle.putSerializable(JumpUtils.KEY_SOURCE, new SourceType(from).append("歌曲"));
        musicFragment.setKuwoBundle(musicBundle);
        fragments.add(musicFragment);

        if (DeviceUtils.isShowMV()) {
            titles.add("MV");
            MvDownloadingFragment mvFragment = new MvDownloadingFragment();
            Bundle mvBundle = new Bundle();
            mvBundle.putSerializable(JumpUtils.KEY_SOURCE, new SourceType(from).append("MV"));
            mvFragment.setKuwoBundle(mvBundle);
            fragments.add(mvFragment);
        }
        createTabs(titles, fragments);
    }
}
