/*
 * Feeds the online recommendation grid, where each row shows a square cover, a name and a play
 * button. The button's icon shows whether that item is what the player is playing now. Items sit
 * in a LinkedList that the add and replace methods change under a lock on the list itself, while
 * getItemCount and getItem read it directly. Binding asks ModMgr's play control for the
 * now-playing list and status, picks the song-list or radio button, shows a corner label for
 * recommended song lists and adds a date line for daily recommendations. Play-button clicks go to
 * an OnPlayClickListener with the row index and the playing state.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.DailyRecommendInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.GlideRoundCorners;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.palette.GlidePalette;
import cn.zenrevik.service.PlayProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class OnlineRecommendAdapter extends BaseKuwoAdapter {

    public interface OnPlayClickListener {
        /**
         * Called with the tapped row's position and whether that item was judged to be playing
         * when the click happened.
         */
        public void onPlayClick(OnlineRecommendAdapter adapter, int position, boolean isPlaying);
    }

    private LinkedList<BaseQukuItem> baseQukuItems = new LinkedList<>();
    private Context context;
    private KwRequestOptions options;
    // 每日推荐图片的默认图片
    private KwRequestOptions recommendOptions;
    // 如果是推荐歌单显示角标
    private KwRequestOptions recomLablelOptions;
    /**
     * Side length in pixels of the square cover area, taken from x190 in portrait layout and from
     * y220 otherwise.
     */
    private int with;

    /**
     * Formats the month and day with Chinese unit characters, such as 03月05日, for the daily
     * recommendation caption.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

    OnlineRecommendAdapter.OnPlayClickListener onPlayClickListener;

    public OnlineRecommendAdapter(Context context) {
        super();
        this.context = context;
        if (DeviceUtils.isVertical()) {
            this.with = context.getResources().getDimensionPixelOffset(R.dimen.x190);
        } else {
            this.with = context.getResources().getDimensionPixelOffset(R.dimen.y220);
        }

        int radius = context.getResources().getDimensionPixelOffset(R.dimen.x6);

        recommendOptions = GlideUtils.createOptions()
                .placeholder(R.drawable.daily_recommend_error)
                .error(R.drawable.daily_recommend_error)
                .transform(new RoundedCorners(radius));


        recomLablelOptions = GlideUtils.createOptions()
                .placeholder(R.drawable.recom_songlist_lable)
                .error(R.drawable.recom_songlist_lable)
                .transform(new GlideRoundCorners(radius, true, false, false, false));

        options = GlideUtils.createOptions()
                .placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading)
                .transform(new RoundedCorners(radius));
    }

    /**
     * Inserts at the head without notifying the view, so the caller must call a notify method
     * afterwards for the new row to appear.
     */
    public void addBaseQukuFirst(BaseQukuItem baseQukuItem) {
        synchronized (baseQukuItems) {
            baseQukuItems.addFirst(baseQukuItem);
        }
    }

    public void addBaseQukuItems(List<BaseQukuItem> items) {
        synchronized (baseQukuItems) {
            baseQukuItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the head item and redraws only row 0; the list must already hold at least one item,
     * because removeFirst throws NoSuchElementException on an empty LinkedList.
     */
    public void notifyBaseQukuFirst(BaseQukuItem baseQukuItem) {
        synchronized (baseQukuItems) {
            baseQukuItems.removeFirst();
            baseQukuItems.addFirst(baseQukuItem);
        }
        notifyItemChanged(0);
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip the lock and trigger no
     * redraw.
     */
    public List<BaseQukuItem> getItemList() {
        return baseQukuItems;
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_base_quku, parent,
                false);
        // Every holder's cover area becomes a with-by-with square when the holder is created.
        return new BaseQukuViewHolder(rootView).reMeasure(with, with);
    }

    @Override
    public int getItemCount() {
        return baseQukuItems.size();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        return baseQukuItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so a holder built for one
        // row is not reused for another.
        return position;
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder vh, int position) {
        super.onBindViewHolder(vh, position);

        BaseQukuViewHolder holder = (BaseQukuViewHolder) vh;
        BaseQukuItem baseQukuItem = getItem(position);
        // The position is stored on the button so the click handler reads the index from the most
        // recent bind.
        holder.ivPlay.setTag(Integer.valueOf(position));
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays -1 when the tag can't be parsed as a number, and the click is then
                // ignored.
                int index = -1;
                try {
                    index = Integer.parseInt("" + v.getTag());
                } catch (Exception e) { // 标签不是数字时保持 -1
                }
                if (index >= 0) {
                    boolean isPlaying = false;
                    MusicList currentMusicList = ModMgr.getPlayControl().getNowPlayingList();// 获得当前播放列表
                    long id = baseQukuItem.getId();
                    if (currentMusicList != null) {
                        // For a radio list, the item counts as playing when its id equals the
                        // list's getCount() value; for other list types, PlayMusicHelper decides
                        // whether the id is the current one.
                        if (currentMusicList.getType() == ListType.LIST_RADIO) {
                            if (id == currentMusicList.getCount()) {
                                isPlaying = true;
                            }
                        } else {
                            isPlaying = PlayMusicHelper
                                    .isPlayCurrent(id);
                        }
                        // With no listener set the click does nothing; the listener is read at
                        // click time, so a listener set after binding still receives clicks.
                        if (onPlayClickListener == null) {
                            return;
                        }
                    } else {
                        if (onPlayClickListener == null) {
                            return;
                        }
                    }
                    onPlayClickListener.onPlayClick(OnlineRecommendAdapter.this, index, isPlaying);
                }
            }
        });
        boolean isRadio = false;
        // Radio items swap the regular play button for the radio button, and only the visible
        // button gets its icon set below.
        if (baseQukuItem instanceof RadioInfo) {
            isRadio = true;
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivPlayRadio.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.ivPlayRadio.setVisibility(View.GONE);
        }
        boolean isPlay = false;
        // Same now-playing check as in the click handler, run again here so the icon matches the
        // player state at bind time.
        MusicList currentMusicList = ModMgr.getPlayControl().getNowPlayingList();// 获得当前播放列表
        long id = baseQukuItem.getId();
        if (currentMusicList != null) {
            if (currentMusicList.getType() == ListType.LIST_RADIO) {
                if (id == currentMusicList.getCount()) {
                    isPlay = true;
                }
            } else {
                isPlay = PlayMusicHelper.isPlayCurrent(id);
            }
        }
        // A pause icon shows only when the item is current and the player is PLAYING or BUFFERING;
        // any other status, or an item that isn't current, shows the play icon.
        if (isPlay) {
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                if (isRadio) {
                    holder.ivPlayRadio.setImageResource(R.drawable.home_radio_suspen_selector);
                } else {
                    holder.ivPlay.setImageResource(R.drawable.pause_mini);
                }
            } else {
                if (!isRadio) {
                    holder.ivPlay.setImageResource(R.drawable.play_mini);
                } else {
                    holder.ivPlayRadio.setImageResource(R.drawable.home_radio_play_selector);
                }
            }
        } else {
            if (!isRadio) {
                holder.ivPlay.setImageResource(R.drawable.play_mini);
            } else {
                holder.ivPlayRadio.setImageResource(R.drawable.home_radio_play_selector);
            }
        }
        //如果是推荐歌单，显示角标
        if ("recom_songlist".equals(baseQukuItem.getQukuItemType())) {
            GlideUtils.with(context)
                    .load(R.drawable.recom_songlist_lable)
                    .apply(recomLablelOptions)
                    .into(holder.ivRecomSongListLable);
            Utils.showView(holder.ivRecomSongListLable);
        } else {
            Utils.hideView(holder.ivRecomSongListLable);
        }
        String img = baseQukuItem.getImageUrl();

        if (baseQukuItem instanceof DailyRecommendInfo) { //每日推荐

            // A GlidePalette listener keyed on the same URL is attached to the cover load and
            // pointed at background_relative, with placeholder 0.
            GlideUtils.with(context)
                    .load(img)
                    .apply(recommendOptions)
                    .listener(GlidePalette.of(img)
                            .placeholder(0)
                            .into(holder.background_relative)
                            .setFlag(false))
                    .into(holder.imageCover);

            // getTime() is passed to Date as milliseconds since the epoch; the caption puts the
            // formatted date on its first line and the name on the second.
            Date date = new Date(((DailyRecommendInfo) baseQukuItem).getTime());
            String dateStr = sdf.format(date) + "\n" + baseQukuItem.getName();

            holder.textName.setText(dateStr);
        } else {
            // Other items use the plain loading placeholder and show only their name.
            GlideUtils.with(context)
                    .load(img)
                    .apply(options)
                    .listener(GlidePalette.of(img)
                            .placeholder(0)
                            .into(holder.background_relative)
                            .setFlag(false))
                    .into(holder.imageCover);

            holder.textName.setText(baseQukuItem.getName());
        }


    }

    public void setOnPlayClickListener(OnlineRecommendAdapter.OnPlayClickListener l) {
        onPlayClickListener = l;
    }

    public void setUpdate(boolean isUpdate) {

        notifyDataSetChanged();
    }

    /**
     * Holds the views of one item_base_quku row; layoutCover is the area that reMeasure resizes.
     */
    public static class BaseQukuViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
        protected View layoutCover;

        protected View background_relative;

        protected ImageView imageCover;
        protected TextView textName;
        protected ImageView ivPlay;
        ImageView ivPlayRadio;
        // 推荐歌单的角标
        ImageView ivRecomSongListLable;

        public BaseQukuViewHolder(View view) {
            super(view);
            layoutCover = view.findViewById(R.id.layout_cover);

            background_relative = view.findViewById(R.id.background_relative);

            imageCover = (ImageView) view.findViewById(R.id.iv_item_cover);

            textName = (TextView) view.findViewById(R.id.tv_item_name);
            ivPlay = (ImageView) view.findViewById(R.id.iv_play1);
            ivPlayRadio = (ImageView) view.findViewById(R.id.iv_play2);
            ivRecomSongListLable = view.findViewById(R.id.iv_recom_songlist_lable);
        }

        // 按给定宽高重设封面区域尺寸
        protected BaseQukuViewHolder reMeasure(int w, int h) {
            ViewGroup.LayoutParams vlp = layoutCover.getLayoutParams();
            vlp.height = vlp.width;

            // The cover area ends up exactly w wide and h high; the adapter passes the same value
            // for both.
            vlp.width = w;
            vlp.height = h;

            layoutCover.setLayoutParams(vlp);
            return this;
        }

    }
}
