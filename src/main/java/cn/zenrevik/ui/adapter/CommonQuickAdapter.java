/*
 * Generic quick adapter for content cards that can show a play/pause button tied to current
 * playback. For each item, convert checks whether the item is the now-playing list and picks a
 * pause or play drawable from the play status. It then chooses the radio or album card views and
 * loads the cover with a palette listener. getItemCount can cap the row count with maxCount, and
 * getRequestOptions caches the Glide options.
 */
package cn.zenrevik.ui.adapter;

import android.widget.ImageView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.palette.GlidePalette;
import cn.zenrevik.service.PlayProxy;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommonQuickAdapter<T extends BaseQukuItem> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * 0 means no cap; any positive value limits getItemCount.
     */
    protected int maxCount = 0;
    private KwRequestOptions options;

    public CommonQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    public CommonQuickAdapter(int layoutResId, int maxCount) {
        super(layoutResId);
        this.maxCount = maxCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        if (item == null) {
            return;
        }

        // An item counts as playing only when a now-playing list exists and the item matches it.
        MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();
        boolean isPlayingList = false;
        if (musicList != null) {
            long itemId = item.getId();
            // For radio lists the item id is compared with the playing list's getCount() value
            // instead of going through PlayMusicHelper.
            if (musicList.getType() == ListType.LIST_RADIO) {
                isPlayingList = (itemId == musicList.getCount());
            } else {
                // A billboard is matched by the id of its first sub-tab; with no tabs, its own id
                // is used.
                if (item instanceof BillboardInfo) {
                    List<TabInfo> subTabList = ((BillboardInfo) item).getTabList();
                    if (subTabList.size() > 0) {
                        itemId = subTabList.get(0).getId();
                    }
                }
                isPlayingList = PlayMusicHelper.isPlayCurrent(itemId);
            }
        }

        int playResId;
        // The pause icon appears only for the matching item while the status is PLAYING or
        // BUFFERING; for example, a matching but paused item still shows play_mini.
        if (isPlayingList) {
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            if (status == PlayProxy.Status.PLAYING
                    || status == PlayProxy.Status.BUFFERING) {
                playResId = R.drawable.pause_mini;
            } else {
                playResId = R.drawable.play_mini;
            }
        } else {
            playResId = R.drawable.play_mini;
        }

        int playViewId;
        // Items whose type is "list" get false here; calling equals on the literal also handles a
        // null type.
        boolean playVisible = !"list".equals(item.getQukuItemType());
        // RadioInfo items write their name to tv_item_name2 and use iv_play2, with album_ll passed
        // false and radio_fl passed true. Every other item gets the mirror setting, with
        // tv_item_name1 and iv_play1.
        if (item instanceof RadioInfo) {
            helper.a(R.id.album_ll, false);
            helper.a(R.id.radio_fl, true);
            helper.setText(R.id.tv_item_name2, item.getName());
            playViewId = R.id.iv_play2;
        } else {
            helper.a(R.id.album_ll, true);
            helper.a(R.id.radio_fl, false);
            helper.setText(R.id.tv_item_name1, item.getName());
            playViewId = R.id.iv_play1;
        }

        helper.a(playViewId);
        helper.a(playViewId, playResId);
        helper.a(playViewId, playVisible);

        String cover = item.getImageUrl();
        ImageView imageView = (ImageView) helper.getView(R.id.iv_item_cover);
        GlideUtils.with(mContext)
                .load(cover)
                .apply(getRequestOptions())
                .listener(
                        GlidePalette.of(cover)
                                .placeholder(0)
                                .into(helper.getView(R.id.background_relative))
                                .setFlag(false))
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Example: maxCount 4 with 10 items returns 4, and with 3 items returns 3; maxCount 0
        // returns the full count.
        if (maxCount != 0 && count >= maxCount) {
            count = maxCount;
        }
        return count;
    }

    protected KwRequestOptions getRequestOptions() {
        if (options == null) {
            options = GlideUtils.createOptions().placeholder(R.drawable.lyric_cover_loading).error(R.drawable.lyric_cover_loading).transform(
                    new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.x8)));
        }
        return options;
    }


}
