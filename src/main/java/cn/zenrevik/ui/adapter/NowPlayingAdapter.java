/*
 * Shows the play queue. It highlights each row whose song matches the play control's now playing
 * music and numbers the other rows from 1. Rows come either from forceUpdate, which stores
 * list.copyAll(), or from update(List), which stores the given list reference itself. Skin colors
 * and the selected background are read from SkinMgr on every bind, so a notify after a skin or
 * playback change redraws them.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class NowPlayingAdapter extends BaseKuwoAdapter {

    private Context context;
    private List<Music> musics = new ArrayList<>();
    private OnMusicDeleteListener onMusicDeleteListener;

    public NowPlayingAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list clears the rows rather than failing. Every call redraws the whole list.
     */
    public void forceUpdate(MusicList list) {
        if (list == null) {
            musics = new ArrayList<>();
        } else {
            musics = list.copyAll();
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        NowPlayingViewHolder currentMusicViewHolder = (NowPlayingViewHolder) holder;
        Music music = getItem(position);
        // Rows are compared with isSameMusic, so the same song at two positions highlights both.
        if (music.isSameMusic(ModMgr.getPlayControl().getNowPlayingMusic())) {
            currentMusicViewHolder.item_nowplaying_bg.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.playing_layout_list_selected_item_bg));
            currentMusicViewHolder.ivIndicator.setVisibility(View.GONE);
            currentMusicViewHolder.ivNowPlayingAnim.setVisibility(View.VISIBLE);
            //动画设置
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            // The indicator animates while playing or buffering. Otherwise, for example when
            // paused, it shows a still frame.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                currentMusicViewHolder.ivNowPlayingAnim.setImageResource(R.drawable.item_currentmusic_anim_page_playing);
                // The cast relies on the playing resource being an animation drawable.
                // setOneShot(false) keeps it looping until the view gets another image.
                AnimationDrawable animationDrwable = (AnimationDrawable) currentMusicViewHolder.ivNowPlayingAnim.getDrawable();
                animationDrwable.setOneShot(false);
                animationDrwable.start();
            } else {
                currentMusicViewHolder.ivNowPlayingAnim.setImageResource(R.drawable.item_currentmusic_gif_00000);
            }
            currentMusicViewHolder.tvSong.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            currentMusicViewHolder.tvArtist.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        } else {
            currentMusicViewHolder.ivIndicator.setVisibility(View.VISIBLE);

            // 将字体设置为din
            Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/din_bold.ttf");
            currentMusicViewHolder.ivIndicator.setTypeface(typeFace);
            // The index is 1-based, e.g. position 0 shows "1", drawn in the bundled din_bold font.
            currentMusicViewHolder.ivIndicator.setText((position + 1) + "");

            currentMusicViewHolder.item_nowplaying_bg.setBackgroundColor(Color.TRANSPARENT);
            currentMusicViewHolder.ivNowPlayingAnim.setVisibility(View.INVISIBLE);
            currentMusicViewHolder.tvSong.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
            currentMusicViewHolder.tvArtist.setTextColor(SkinMgr.getInstance().getColor2(R.color.playing_item_artist_color));
        }
        // Applied to every row, including rows where the animation view is hidden.
        SkinHighColorUtil.getInstance().applyHighlightToView(currentMusicViewHolder.ivNowPlayingAnim);
        currentMusicViewHolder.tvSong.setText(music.name);
        currentMusicViewHolder.tvArtist.setText(music.artist);
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NowPlayingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_nowplaying, parent, false));
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    public void update(MusicList list) {
        forceUpdate(list);
    }

    public void update(List<Music> musics) {
        // Keeps the caller's list, so later changes to it appear on the next notify without
        // another update call.
        this.musics = musics;
        notifyDataSetChanged();
    }

    public void setOnMusicDeleteListener(OnMusicDeleteListener onMusicDeleteListener) {
        this.onMusicDeleteListener = onMusicDeleteListener;
    }

    public static class NowPlayingViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

        ImageView ivNowPlayingAnim;
        TextView ivIndicator;
        TextView tvSong;
        TextView tvArtist;
        View item_nowplaying_bg;

        public NowPlayingViewHolder(View itemView) {
            super(itemView);
            ivNowPlayingAnim = itemView.findViewById(R.id.iv_now_playing_anim);
            ivIndicator = itemView.findViewById(R.id.tv_index);
            // The index color is set once here; binding only changes the index text and its
            // visibility.
            ivIndicator.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
            tvSong = itemView.findViewById(R.id.tv_song);
            tvArtist = itemView.findViewById(R.id.tv_artist);
            item_nowplaying_bg = itemView.findViewById(R.id.item_nowplaying_bg);
        }
    }

    /**
     * 播放列表中删除歌曲的监听
     */
    public interface OnMusicDeleteListener {
    }
}
