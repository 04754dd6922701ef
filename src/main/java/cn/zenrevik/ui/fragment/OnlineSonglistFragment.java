/*
 * Shows online playlists as a grid of cover cards whose layout follows screen orientation.
 * onViewCreated builds the grid, its skin-tinted scrollbar and the adapter, then calls load(0).
 * Each page of results arrives in onSuccess, which keeps only SongListInfo items and either fills
 * or extends the adapter. onSuccess returns without changes while the adapter is still null. Card
 * clicks go to OnlineSonglistItemClickListener, which is given this fragment.
 */
package cn.zenrevik.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.adapter.CommonQuickAdapter;
import cn.zenrevik.ui.itemdecoration.VerticalSearchItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OnlineSonglistFragment extends BaseOnlineFragment {

    private RecyclerView rvContent;
    /**
     * Null until onViewCreated builds it; onSuccess uses its current size to tell a first page
     * from a later one.
     */
    private BaseQuickAdapter<SongListInfo, BaseViewHolder> onlineSonglistAdapter;

    @Override
    protected void onSuccess(OnlineRootInfo info) {
        super.onSuccess(info);
        // When the first section is missing or has no items, nothing changes, so no empty state is
        // shown either.
        if(info.getFirstSection()!=null&&info.getFirstSection().getItems()!=null&&!info.getFirstSection().getItems().isEmpty()){
            List<SongListInfo> dataList = new ArrayList<>();
            for (BaseQukuItem baseQukuItem : info.getFirstSection().getItems()) {
                LogMgr.e("艾迦号", "OnlineSonglistFragment:" + baseQukuItem.getClass().getSimpleName() + ":" + baseQukuItem.getName());
                // Items of any other type are dropped; for example, 4 items of which 3 are
                // SongListInfo give a list of 3.
                if (baseQukuItem instanceof SongListInfo) {
                    dataList.add((SongListInfo) baseQukuItem);
                }
            }
            if (onlineSonglistAdapter == null) {
                return;
            }
            // An empty adapter means this is the first page: with no matching items the empty
            // state is shown, otherwise the data replaces the list. A later page is appended even
            // when it is empty.
            if (onlineSonglistAdapter.getData().size() == 0) {
                if (dataList.size() == 0) {
                    stateUtils.showEmpty();
                } else {
                    onlineSonglistAdapter.setNewData(dataList);
                }
            } else {
                onlineSonglistAdapter.addData(dataList);
            }
        }
    }

    public OnlineSonglistFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Playlist search results are shown without the top view.
        if(getOnlineType()==OnlineType.SEARCH_PLAYLIST){
            hideTopView();
        }
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.horizontal_scrollbar);
        // The scrollbar thumb is tinted with the skin's highlight color and given a thumb offset
        // of 0.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.page_scrollbar_thumb);
        SkinHighColorUtil.getInstance().applyColorFilter(drawable, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        seekBar.setThumb(drawable);
        seekBar.setThumbOffset(0);

        // Portrait lays cards out three per row with vertical scrolling, a tinted scrollbar and
        // spacing decoration. Landscape uses a single horizontally scrolling row.
        if (DeviceUtils.isVertical()) {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent,SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            rvContent.addItemDecoration(new VerticalSearchItemDecoration(25, 10));
        } else {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        }

        // Each card shows the name and sub name, loads the cover URL through Glide with the
        // fragment's request options, and hides the third name view.
        onlineSonglistAdapter = new CommonQuickAdapter<SongListInfo>(R.layout.item_search_result) {
            @Override
            protected void convert(BaseViewHolder helper, SongListInfo item) {
                helper.a(R.id.tv_item_name, item.getName());
                helper.a(R.id.tv_item_sub_name, item.getSubName());
                String url = item.getImageUrl();
                ImageView mIvPic = (ImageView) helper.b(R.id.iv_item_cover);
                GlideUtils.with(mContext).load(url).apply(getRequestOptions())
                        .into(mIvPic);
                helper.a(R.id.iv_item_cover, true);
                helper.a(R.id.iv_item_cover_artist, false);
                helper.a(R.id.tv_item_sub_name, true);
                Utils.hideView(helper.b(R.id.tv_item_thr_name));
            }
        };
        onlineSonglistAdapter.setOnItemClickListener(new OnlineSonglistItemClickListener(this));
        // Paging is wired to the grid and seek bar before the adapter is attached. load(0) runs
        // only after the adapter exists, so the first onSuccess can fill it.
        setLoadingMoreEnable(rvContent, seekBar);
        rvContent.setAdapter(onlineSonglistAdapter);
        load(0);
    }
}
