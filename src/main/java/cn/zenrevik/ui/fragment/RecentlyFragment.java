/*
 * Shows recently used content as four tabs: songs, playlists, albums and videos. Titles and
 * fragments are added to two parallel lists in the same order, so the title at each index labels
 * the fragment at that index when createTabs builds the tabs.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.DbOperateType;
import cn.zenrevik.mod.quku.SourceType;

import java.util.ArrayList;

public class RecentlyFragment extends TabsFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.recently_music);
        ArrayList<BaseKuwoFragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        //单曲
        titles.add("单曲");
        Bundle bundle = new Bundle();
        // The song tab reads the list named 最近播放 from the list manager. It hands that list's
        // description, display name, name and type to LocalMusicFragment under the
        // key_music_list_* keys, with the description stored under the path key.
        MusicList musiclist = ModMgr.getListMgr().getList("最近播放");
        bundle.putString("key_music_list_path", musiclist.getDescription());
        bundle.putString("key_music_list_show_name", musiclist.getDisplayName());
        bundle.putString("key_music_list_name", musiclist.getName());
        bundle.putSerializable("key_music_list_type", musiclist.getType());
        LocalMusicFragment localMusicFragment = new LocalMusicFragment();
        localMusicFragment.setKuwoBundle(bundle);
        // Unlike the other tabs, this one gets a top layout id of -1.
        localMusicFragment.setLayoutTopId(-1);
        fragments.add(localMusicFragment);


        //歌单
        titles.add("歌单");
        // Each of the other three tabs gets a DbOperateType query for recent items under db_type,
        // and SourceType.RECENTLY under key_source.
        DbSonglistFragment dbSonglistFragment = new DbSonglistFragment();
        Bundle dbSonglistBundle = new Bundle();
        dbSonglistBundle.putSerializable("db_type", DbOperateType.RECENTLY_SONG_LIST_Q);
        dbSonglistBundle.putSerializable("key_source", SourceType.RECENTLY);
        dbSonglistFragment.setKuwoBundle(dbSonglistBundle);
        fragments.add(dbSonglistFragment);

        //专辑
        titles.add("专辑");
        DbAlbumFragment dbAlbumFragment = new DbAlbumFragment();
        Bundle dbAlbumBundle = new Bundle();
        dbAlbumBundle.putSerializable("db_type", DbOperateType.RECENTLY_ALBUM_INFO_Q);
        dbAlbumBundle.putSerializable("key_source", SourceType.RECENTLY);
        dbAlbumFragment.setKuwoBundle(dbAlbumBundle);
        fragments.add(dbAlbumFragment);


        //视频
        titles.add("视频");
        DbMVFragment dbMVFragment = new DbMVFragment();
        Bundle dbMVBundle = new Bundle();
        dbMVBundle.putSerializable("db_type", DbOperateType.RECENTLY_MV_INFO_Q);
        dbMVBundle.putSerializable("key_source", SourceType.RECENTLY);
        dbMVFragment.setKuwoBundle(dbMVBundle);
        fragments.add(dbMVFragment);

        // Runs only after all four additions, so both lists are complete and equal in length.
        createTabs(titles, fragments);
    }
}
