/*
 * Shows database-stored albums in a grid and opens an album when it is tapped. DbBaseFragment
 * supplies the presenter, the source type and query. onViewCreated sets up the list and adapter
 * and then queries page 0, and success passes each page to the adapter.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.PageData;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineAlbumAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

public class DbAlbumFragment extends DbBaseFragment<AlbumInfo> {

    private RecyclerView rvContent;
    private OnlineAlbumAdapter albumAdapter = null;

    public DbAlbumFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    /**
     * Left empty, so no loading view is shown for this list.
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

        // One column in portrait, two in landscape.
        if (DeviceUtils.isVertical()) {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        } else {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        }
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 10));
        albumAdapter = new OnlineAlbumAdapter(getContext());
        albumAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Uses the sourceType that DbBaseFragment.onCreate read from the bundle.
                JumpUtils.jump((AlbumInfo) adapter.getItem(position), sourceType, position);
            }
        });
        rvContent.setAdapter(albumAdapter);

        query(0);
    }

    @Override
    public void success(PageData<AlbumInfo> data) {
        if (data != null && data.items != null) {
            albumAdapter.updateAlbumInfos(data.items);
        }
    }
}
