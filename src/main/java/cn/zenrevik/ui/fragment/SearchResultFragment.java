/*
 * Builds the search result page as tabs, one per kind of result, where each tab is a fragment that
 * searches the same keyword on its own. onViewCreated reads the keyword and source from the
 * incoming bundle and makes one bundle per tab through createBundle. It then hands the parallel
 * title and fragment lists to createTabs. The MV tab is added only when DeviceUtils.isShowMV() is
 * true, so the lists hold four or five entries.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

import java.util.ArrayList;

/**
 * 搜索结果：单曲、歌手、专辑、歌单（可显示MV时还有MV）分栏，每栏按关键字搜索
 */
public class SearchResultFragment extends TabsFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing bundle becomes an empty one, so key and from are then null instead of the
        // calls throwing.
        Bundle bundle = getKuwoBundle() != null ? getKuwoBundle() : new Bundle();
        String key = bundle.getString(JumpUtils.KEY_KEY);
        SourceType from = (SourceType) bundle.getSerializable(JumpUtils.KEY_SOURCE);
        setTitle(key);

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<BaseKuwoFragment> fragments = new ArrayList<>();

        //单曲：可按要求自动播放前几首
        titles.add("单曲");
        // Only the song tab also carries the auto-play flag and the play count. getBoolean and
        // getInt give false and 0 when the caller did not set them.
        Bundle songBundle = createBundle(key, from, "单曲", OnlineType.SEARCH_ALL);
        songBundle.putBoolean(JumpUtils.KEY_AUTO_PLAY, bundle.getBoolean(JumpUtils.KEY_AUTO_PLAY));
        songBundle.putInt(JumpUtils.KEY_PLAY_COUNT, bundle.getInt(JumpUtils.KEY_PLAY_COUNT));
        OnlineMusicFragment musicFragment = new OnlineMusicFragment();
        musicFragment.setKuwoBundle(songBundle);
        fragments.add(musicFragment);

        titles.add("歌手");
        OnlineArtistFragment artistFragment = new OnlineArtistFragment();
        artistFragment.setKuwoBundle(createBundle(key, from, "歌手", OnlineType.SEARCH_ARTIST));
        fragments.add(artistFragment);

        titles.add("专辑");
        OnlineAlbumFragment albumFragment = new OnlineAlbumFragment();
        albumFragment.setKuwoBundle(createBundle(key, from, "专辑", OnlineType.SEARCH_ALBUM));
        fragments.add(albumFragment);

        titles.add("歌单");
        OnlineSonglistFragment songlistFragment = new OnlineSonglistFragment();
        songlistFragment.setKuwoBundle(createBundle(key, from, "歌单", OnlineType.SEARCH_PLAYLIST));
        fragments.add(songlistFragment);

        if (DeviceUtils.isShowMV()) {
            titles.add("MV");
            OnlineMVFragment mvFragment = new OnlineMVFragment();
            mvFragment.setKuwoBundle(createBundle(key, from, "MV", OnlineType.SEARCH_MV));
            fragments.add(mvFragment);
        }
        // titles and fragments are filled in lockstep, so index i of one matches index i of the
        // other.
        createTabs(titles, fragments);
    }

    /**
     * 各栏都按关键字搜索、不显示自己的顶部栏，来源为搜索来源加栏名
     */
    private static Bundle createBundle(String key, SourceType from, String title, OnlineType type) {
        // The keyword is stored both as the search key and as the name. KEY_HIDE_TOP is set so the
        // tab shows no top bar of its own under this page's title. The source is a new SourceType
        // built from from with the tab title appended, e.g. the search source followed by 歌手.
        Bundle b = new Bundle();
        b.putString(JumpUtils.KEY_KEY, key);
        b.putString(JumpUtils.KEY_NAME, key);
        b.putSerializable(JumpUtils.KEY_TYPE, type);
        b.putSerializable(JumpUtils.KEY_SOURCE, new SourceType(from).append(title));
        b.putBoolean(JumpUtils.KEY_HIDE_TOP, true);
        return b;
    }
}
