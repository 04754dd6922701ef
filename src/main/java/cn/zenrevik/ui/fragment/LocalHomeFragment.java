/*
 * Builds the local music home page as three tabs: all local songs, artists and folders. Each tab
 * receives a bundle whose source is built from the incoming source plus the tab title, so each
 * child records its own path. Titles and fragments are appended in pairs, so index i of one list
 * matches index i of the other when createTabs runs.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

import java.util.ArrayList;

/**
 * 本地歌曲首页：歌曲、歌手、磁盘三栏
 */
public class LocalHomeFragment extends TabsFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(SourceType.LOCAL.getName());
        SourceType source = getKuwoBundle() != null ? (SourceType) getKuwoBundle().getSerializable(JumpUtils.KEY_SOURCE) : null;

        ArrayList<BaseKuwoFragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        //歌曲
        titles.add("歌曲");
        Bundle songBundle = new Bundle();
        // The song list name comes from the list manager's local-all list. If that list is not
        // found, the literal name local.all is used instead, so the child still has a name to look
        // up.
        MusicList all = ModMgr.getListMgr().getListByType(ListType.LIST_LOCAL_ALL);
        songBundle.putString(JumpUtils.KEY_MUSIC_LIST_NAME, all != null ? all.getName() : "local.all");
        songBundle.putString(JumpUtils.KEY_MUSIC_LIST_SHOW_NAME, SourceType.LOCAL_MUSIC.getName());
        songBundle.putSerializable(JumpUtils.KEY_MUSIC_LIST_TYPE, ListType.LIST_LOCAL_ALL);
        songBundle.putSerializable(JumpUtils.KEY_SOURCE, new SourceType(source).append("歌曲"));
        LocalMusicFragment localMusicFragment = new LocalMusicFragment();
        localMusicFragment.setKuwoBundle(songBundle);
        // Overrides the title-bar layout that LocalMusicFragment's constructor sets, replacing it
        // with -1 before the fragment is shown.
        localMusicFragment.setLayoutTopId(-1);
        fragments.add(localMusicFragment);

        //歌手
        titles.add("歌手");
        Bundle artistBundle = new Bundle();
        artistBundle.putSerializable(JumpUtils.KEY_MUSIC_LIST_TYPE, ListType.LIST_LOCAL_ARTIST);
        artistBundle.putSerializable(JumpUtils.KEY_SOURCE, new SourceType(source).append("歌手"));
        LocalArtistFragment localArtistFragment = new LocalArtistFragment();
        localArtistFragment.setKuwoBundle(artistBundle);
        fragments.add(localArtistFragment);

        //磁盘
        titles.add("文件夹");
        Bundle diskBundle = new Bundle();
        diskBundle.putSerializable(JumpUtils.KEY_SOURCE, new SourceType(source).append("文件夹"));
        LocalFragment localFragment = new LocalFragment();
        localFragment.setKuwoBundle(diskBundle);
        fragments.add(localFragment);

        createTabs(titles, fragments);
    }
}
