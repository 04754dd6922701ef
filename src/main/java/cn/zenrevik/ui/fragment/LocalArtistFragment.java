/*
 * Shows the local library's artists as a two-column grid and opens an artist page on tap. update
 * reads the artist lists from the local manager, wraps each display name in an ArtistInfo and
 * hands the result to the adapter. It runs once the view is created and on most list events from
 * the observer. That observer is registered in onCreate and removed in onDestroy, so events can
 * arrive while no adapter exists yet.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.LocalArtistAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LocalArtistFragment extends BaseKuwoFragment {

    private RecyclerView rvContent;
    private LocalArtistAdapter localArtistAdapter = null;
    // 列表名称
    protected String musiclistName = null;
    // 页面显示ui上的名称
    protected String musicListShowName = null;
    /**
     * Replaced by each update; its order matches the adapter's artist order.
     */
    protected List<MusicListMem> musicLists = null;
    /**
     * Overwritten in onCreate whenever a bundle exists, and a missing key_music_list_type then
     * leaves it null instead of this default.
     */
    protected ListType listType = ListType.LIST_LOCAL_DISK;
    /**
     * Taken from the bundle and used as the prefix of the source passed on tap; null when absent.
     */
    SourceType sourceType;

    public LocalArtistFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    final void update() {
        // Only display names are copied into the ArtistInfo items, one per list and in the same
        // order.
        musicLists = ModMgr.getLocalMgr().getArtistLists();
        List<ArtistInfo> artistInfoList = new ArrayList<>();
        for (MusicListMem listMem : musicLists) {
            ArtistInfo artistInfo = new ArtistInfo();
            artistInfo.setName(listMem.getDisplayName());
            artistInfoList.add(artistInfo);
        }
        // The adapter exists only after onViewCreated, so an event arriving earlier updates
        // musicLists alone.
        if (localArtistAdapter != null) {
            localArtistAdapter.setArtists(artistInfoList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getKuwoBundle();
        if (bundle != null) {
            musicListShowName = bundle.getString("key_music_list_show_name");
            musiclistName = bundle.getString("key_music_list_name");
            listType = (ListType) bundle.getSerializable("key_music_list_type");
            sourceType = (SourceType) bundle.getSerializable("key_source");
        }
        // Registered here and removed in onDestroy, spanning a longer period than the view.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, listObserver);
        super.onDestroy();
    }

    /**
     * Six callbacks refresh the grid; initComplete and startLoad only call the parent.
     */
    private ListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_changeName(String listName, String newName) {
            super.IListObserver_changeName(listName, newName);
            update();
        }

        @Override
        public void IListObserver_deleteList(String listName) {
            super.IListObserver_deleteList(listName);
            update();
        }

        @Override
        public void IListObserver_initComplete() {
            super.IListObserver_initComplete();
        }

        @Override
        public void IListObserver_insertList(String listName) {
            super.IListObserver_insertList(listName);
            update();
        }

        @Override
        public void IListObserver_insertOverflow(String listName) {
            super.IListObserver_insertOverflow(listName);
            update();
        }

        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
            update();
        }

        @Override
        public void IListObserver_startLoad() {
            super.IListObserver_startLoad();
        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> insert, List<Music> delete) {
            super.IListObserver_updateMusic(listName, insert, delete);
            update();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        // Two columns, scrolling vertically.
        rvContent.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 10));
        localArtistAdapter = new LocalArtistAdapter(this.getContext());
        localArtistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                ArtistInfo item = (ArtistInfo) adapter.getItem(position);
                // Marks the artist as local before the jump.
                item.setLocal(true);
                SourceType source = null;
                // The source is built from the bundle's source, or from the LOCAL name when none
                // was passed, and the artist name is appended; e.g. with no bundle source, tapping
                // artist X yields the LOCAL name followed by X.
                if (sourceType != null) {
                    source = new SourceType(sourceType);
                } else {
                    source = new SourceType(SourceType.LOCAL.getName());
                }
                source.append(item.getName());
                JumpUtils.jump(item, source, position);
            }
        });
        rvContent.setAdapter(localArtistAdapter);

        // The first fill, made once the adapter is attached.
        update();
    }
}
