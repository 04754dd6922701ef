/*
 * Opens the songs of a tapped song list, building the new page's source from the owning fragment's
 * bundle.
 */
package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 点击歌单：打开它的歌曲页
 */
class OnlineSonglistItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final OnlineSonglistFragment fragment;

    OnlineSonglistItemClickListener(OnlineSonglistFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (!(item instanceof SongListInfo)) {
            return;
        }
        SongListInfo info = (SongListInfo) item;
        // Falls back to SEARCH only when the fragment has no bundle; a bundle without a source
        // still goes through the SourceType constructor.
        SourceType source = fragment.getKuwoBundle() != null
                ? new SourceType((SourceType) fragment.getKuwoBundle().getSerializable(JumpUtils.KEY_SOURCE))
                : new SourceType(SourceType.SEARCH);
        // The list name is appended before the jump, so the new page's source ends with it.
        source.append(info.getName());
        JumpUtils.jump(info, source, position);
    }
}
