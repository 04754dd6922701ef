/*
 * Shows online artist results in a paged grid and mirrors the album page. onViewCreated tints the
 * seek-bar thumb, chooses the grid direction, builds an adapter that shows only name and picture,
 * enables loading more and requests page 0. Each page reaches onSuccess, which logs every item,
 * keeps only the ArtistInfo items of the first section and then fills, empties or appends the
 * list. A click opens the artist's music list, or, in search mode, the artist detail.
 */
package cn.zenrevik.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.CommonQuickAdapter;
import cn.zenrevik.ui.itemdecoration.VerticalSearchItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OnlineArtistFragment extends BaseOnlineFragment {
    private RecyclerView rvContent;
    private BaseQuickAdapter<ArtistInfo, BaseViewHolder> onlineArtistAdapter;

    public OnlineArtistFragment() {
        this.setLayoutContentId(R.layout.layout_content);
    }

    /**
     * A missing or empty first section returns before any list change. Every item name is logged
     * at error level under the ArtistDebug tag before non-artist items are filtered out, so a page
     * of 12 items with 9 ArtistInfo logs 12 lines and adds 9 rows.
     */
    @Override
    protected void onSuccess(OnlineRootInfo item) {
        super.onSuccess(item);
        if (item.getFirstSection() == null
                || item.getFirstSection().getItems() == null
                || item.getFirstSection().getItems().isEmpty()) {
            return;
        }

        List<BaseQukuItem> list = item.getFirstSection().getItems();
        List<ArtistInfo> artistInfoList = new ArrayList<>();
        for (BaseQukuItem baseQukuItem : list) {
            LogMgr.e("ArtistDebug","OnlineArtistFragment:"+baseQukuItem.getName());
            if (baseQukuItem instanceof ArtistInfo) {
                artistInfoList.add((ArtistInfo) baseQukuItem);
            }
        }

        // The adapter exists only after onViewCreated; an earlier response is handled by the base
        // class and otherwise dropped.
        if (onlineArtistAdapter == null) {
            return;
        }

        // The empty state is shown only when the first page has no artists; later pages are
        // appended, even when they add nothing.
        if (onlineArtistAdapter.getData().size() == 0) {
            if (artistInfoList.size() == 0) {
                stateUtils.showEmpty();
            } else {
                onlineArtistAdapter.setNewData(artistInfoList);
            }
        } else {
            onlineArtistAdapter.addData(artistInfoList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In artist search the top bar is hidden.
        if (getOnlineType() == OnlineType.SEARCH_ARTIST) {
            hideTopView();
        }

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.horizontal_scrollbar);
        // The seek-bar thumb takes the skin highlight colour and a zero offset.
        Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.page_scrollbar_thumb);
        SkinHighColorUtil.getInstance().applyColorFilter(left, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        seekBar.setThumb(left);
        seekBar.setThumbOffset(0);

        // Vertical devices get a three-column vertical grid with 25/10 spacing and a tinted scroll
        // bar; otherwise a single-row grid scrolls horizontally.
        if (DeviceUtils.isVertical()) {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
            rvContent.addItemDecoration(new VerticalSearchItemDecoration(25, 10));

            int color = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
            SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent, color);
        } else {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false));
        }

        // Rows reuse the search-result layout: the name is centred and the picture loads into the
        // artist cover view; the helper.a calls pass false for the square cover and both subtitle
        // views and true for the artist cover view.
        onlineArtistAdapter = new CommonQuickAdapter<ArtistInfo>(R.layout.item_search_result) {
            @Override
            protected void convert(BaseViewHolder helper, ArtistInfo item) {
                helper.setText(R.id.tv_item_name, item.getName());

                String url = item.getImageUrl();
                ImageView imageView = (ImageView) helper.getView(R.id.iv_item_cover_artist);
                GlideUtils.with(mContext).load(url).apply(getRequestOptions()).into(imageView);

                TextView textView = (TextView) helper.getView(R.id.tv_item_name);
                textView.setGravity(Gravity.CENTER);

                helper.a(R.id.iv_item_cover, false);
                helper.a(R.id.iv_item_cover_artist, true);
                helper.a(R.id.tv_item_sub_name, false);
                helper.a(R.id.tv_item_thr_name, false);
            }

        };

        onlineArtistAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ArtistInfo artistInfo = onlineArtistAdapter.getItem(position);
            if (artistInfo != null) {
                // Outside search, the artist opens in an online fragment of type LIBRARY_ARTIST_MUSIC_LIST,
                // keyed by "bdid" with its name and image. From search it goes straight to the
                // artist detail by id.
                if (getOnlineType() != OnlineType.SEARCH_ARTIST) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", artistInfo.getName());
                    bundle.putString("imageUrl", artistInfo.getImageUrl());
                    bundle.putString("bdid", String.valueOf(artistInfo.getId()));
                    OnlineType type = OnlineType.LIBRARY_ARTIST_MUSIC_LIST;

                    bundle.putSerializable("onlineType", type);
                    JumpUtils.jumpToOnlineFragment(bundle);
                } else {
                    JumpUtils.jumpToArtistDetail(artistInfo.getId());
                }
            }
        });

        // Load-more is wired before the adapter is attached and page 0 is requested.
        setLoadingMoreEnable(rvContent, seekBar);
        rvContent.setAdapter(onlineArtistAdapter);
        load(0);
    }
}
