/*
 * Shows online MVs in a grid and plays the tapped one with the others as its playlist.
 * onViewCreated sets up the grid, click handler and paging, then load(0) requests the first page.
 * Each page arrives in onSuccess, which turns songs that have an MV and plain MV items into Music
 * objects. Page 0 replaces the list, and later pages append to it.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineMVAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线MV列表（歌手的MV、MV歌单），点击播放该MV，列表其余MV作为播放列表
 */
public class OnlineMVFragment extends BaseOnlineFragment {

    private OnlineMVAdapter<Music> mvAdapter;

    public OnlineMVFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is hidden only when the bundle sets KEY_HIDE_TOP to true.
        if (getKuwoBundle() != null && getKuwoBundle().getBoolean(JumpUtils.KEY_HIDE_TOP)) {
            hideTopView();
        }
        RecyclerView rvContent = view.findViewById(R.id.rv_content);
        // One column when the device reports vertical orientation, two otherwise.
        rvContent.setLayoutManager(new GridLayoutManager(getContext(), DeviceUtils.isVertical() ? 1 : 2, GridLayoutManager.VERTICAL, false));
        rvContent.addItemDecoration(new SpaceItemDecoration(20, 20));
        mvAdapter = new OnlineMVAdapter<>(getContext());
        mvAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Passes the whole current list plus the index, so the tapped MV plays with the
                // rest queued.
                JumpUtils.jumpMV(mvAdapter.getMvs(), position);
            }
        });
        setLoadingMoreEnable(rvContent);
        rvContent.setAdapter(mvAdapter);
        load(0);
    }

    /**
     * 只保留带MV的歌曲和MV条目，都转成可播放的Music
     */
    @Override
    protected void onSuccess(OnlineRootInfo info) {
        super.onSuccess(info);
        // Responses that arrive before the adapter exists, or with no data, are ignored after the
        // base handling.
        if (mvAdapter == null || info == null) {
            return;
        }
        List<Music> mvs = new ArrayList<>();
        for (BaseOnlineSection section : info.getSections()) {
            // A null item list skips its section; getSections itself is iterated without a null
            // check.
            if (section.getItems() == null) {
                continue;
            }
            for (BaseQukuItem item : section.getItems()) {
                if (item instanceof MusicInfo) {
                    Music music = ((MusicInfo) item).getMusic();
                    if (music.hasMv) {
                        mvs.add(music);
                    }
                } else if (item instanceof MvInfo) {
                    MvInfo mv = (MvInfo) item;
                    Music music = new Music();
                    // The rid is preferred as the music id, and the MV's own id is used only when
                    // rid is 0. For example, rid 0 and id 123 give musicId 123.
                    music.musicId = mv.getRid() != 0 ? mv.getRid() : mv.getId();
                    music.name = mv.getName();
                    music.artist = mv.getArtist();
                    music.picUrl = mv.getImageUrl();
                    music.hasMv = true;
                    mvs.add(music);
                }
            }
        }
        // Page 0 replaces everything and shows the empty state when nothing qualified. Later pages
        // append and never show the empty state.
        if (page == 0) {
            mvAdapter.setMvs(mvs);
            if (mvs.isEmpty()) {
                stateUtils.showEmpty();
            }
        } else {
            mvAdapter.updateMvs(mvs);
        }
    }
}
