/*
 * Shows online album results in a paged grid. onViewCreated tints the scroll-bar thumb, picks the
 * grid direction from the device orientation, builds the adapter and click routing, enables
 * loading more and requests page 0. Each loaded page reaches onSuccess, which keeps only the
 * AlbumInfo items of the first section and either fills an empty list, shows the empty state or
 * appends. A click opens the album's music list, or, in search mode, the album detail.
 */
package cn.zenrevik.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideUtils;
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

public class OnlineAlbumFragment extends BaseOnlineFragment {
    private RecyclerView rvContent;
    private BaseQuickAdapter<AlbumInfo, BaseViewHolder> albumAdapter;

    public OnlineAlbumFragment() {
        this.setLayoutContentId(R.layout.layout_content);
    }

    /**
     * A missing or empty first section returns before any list or empty-state change. Non-album
     * items are dropped: a page of 10 items with 8 AlbumInfo adds 8 rows.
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
        List<AlbumInfo> albumList = new ArrayList<>();
        for (BaseQukuItem baseQukuItem : list) {
            if (baseQukuItem instanceof AlbumInfo) {
                albumList.add((AlbumInfo) baseQukuItem);
            }
        }

        // The adapter exists only after onViewCreated; a response that arrives earlier is handled
        // by the base class and otherwise dropped.
        if (albumAdapter == null) {
            return;
        }

        // The empty state is shown only for a first page without albums; a later page without
        // albums appends nothing and leaves the rows already shown.
        if (albumAdapter.getData().size() == 0) {
            if (albumList.size() == 0) {
                stateUtils.showEmpty();
            } else {
                albumAdapter.setNewData(albumList);
            }
        } else {
            albumAdapter.addData(albumList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In album search the top bar is hidden.
        if (getOnlineType() == OnlineType.SEARCH_ALBUM) {
            hideTopView();
        }

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.horizontal_scrollbar);
        // The seek-bar thumb is tinted with the skin highlight colour and given a zero offset.
        Drawable left = ContextCompat.getDrawable(getContext(), R.drawable.page_scrollbar_thumb);
        SkinHighColorUtil.getInstance().applyColorFilter(left, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        seekBar.setThumb(left);
        seekBar.setThumbOffset(0);

        // Vertical devices get a three-column vertical grid with a tinted scroll bar and 25/10
        // item spacing; otherwise the grid has a single row and scrolls horizontally.
        if (DeviceUtils.isVertical()) {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
            int color = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
            SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent, color);

            rvContent.addItemDecoration(new VerticalSearchItemDecoration(25, 10));
        } else {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false));
        }

        // Each row shows name, artist and publish time and loads the cover from the image URL with
        // the fragment's request options; the helper.a calls pass true for the square cover and
        // both subtitle views and false for the artist cover view.
        albumAdapter = new CommonQuickAdapter<AlbumInfo>(R.layout.item_search_result) {
            @Override
            protected void convert(BaseViewHolder helper, AlbumInfo item) {
                helper.setText(R.id.tv_item_name, item.getName());
                helper.setText(R.id.tv_item_sub_name, item.getArtist());
                helper.setText(R.id.tv_item_thr_name, item.getPublishTime());

                String url = item.getImageUrl();
                ImageView imageView = (ImageView) helper.getView(R.id.iv_item_cover);
                GlideUtils.with(mContext).load(url).apply(getRequestOptions()).into(imageView);

                helper.a(R.id.iv_item_cover, true);
                helper.a(R.id.iv_item_cover_artist, false);
                helper.a(R.id.tv_item_sub_name, true);
                helper.a(R.id.tv_item_thr_name, true);
            }
        };

        albumAdapter.setOnItemClickListener((adapter, view1, position) -> {

                    AlbumInfo albumInfo = albumAdapter.getItem(position);
                    if (albumInfo != null) {
                        // Outside search, the album opens in an online fragment of type
                        // LIBRARY_ALBUM_MUSIC_LIST, keyed by "bdid" with its title and image. From search it
                        // goes straight to the album detail by id.
                        if (getOnlineType() != OnlineType.SEARCH_ALBUM) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", albumInfo.getName());
                            bundle.putString("imageUrl", albumInfo.getImageUrl());
                            bundle.putString("bdid", String.valueOf(albumInfo.getId()));

                            OnlineType type = OnlineType.LIBRARY_ALBUM_MUSIC_LIST;
                            bundle.putSerializable("onlineType", type);
                            JumpUtils.jumpToOnlineFragment(bundle);
                        } else {
                            JumpUtils.jumpToAlbumDetail(albumInfo.getId());
                        }
                    }
                }
        );


        // Load-more is wired to the list and seek bar before the adapter is attached and page 0 is
        // requested.
        setLoadingMoreEnable(rvContent, seekBar);
        rvContent.setAdapter(albumAdapter);
        load(0);
    }
}
