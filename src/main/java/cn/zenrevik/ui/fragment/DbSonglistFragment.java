/*
 * Shows database-stored song lists in a grid and starts playback of a tapped list. Unlike the
 * album and MV fragments, it turns on load-more scrolling before setting the adapter. Because
 * hasMore stays false in the base class, that listener never queries. Each page from success goes
 * to the adapter.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.PageData;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineSonglistAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

public class DbSonglistFragment extends DbBaseFragment<SongListInfo> {

    private RecyclerView rvContent;
    private OnlineSonglistAdapter onlineSonglistAdapter = null;

    public DbSonglistFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    /**
     * Left empty, so loading and failure leave the screen as it is.
     */
    @Override
    public void loading() {

    }

    @Override
    public void fail() {

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);

        if (DeviceUtils.isVertical()) {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        } else {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        }
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 10));
        onlineSonglistAdapter = new OnlineSonglistAdapter(getContext());
        onlineSonglistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Playback starts straight from the tapped SongListInfo instead of through a jump
                // with the source type.
                JumpUtils.startPlaySongListFromSearch(getContext(), (SongListInfo) adapter.getItem(position));
            }
        });

        setLoadingMoreEnable(rvContent);

        rvContent.setAdapter(onlineSonglistAdapter);

        query(0);
    }

    @Override
    public void success(PageData<SongListInfo> data) {
        if (data != null && data.items != null) {
            // Passes the page to updateArtistInfos; null data or a null item list is skipped, and
            // the base success is not called.
            onlineSonglistAdapter.updateArtistInfos(data.items);
        }
    }
}
