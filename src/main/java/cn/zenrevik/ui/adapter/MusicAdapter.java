/*
 * Binds a list of Music objects to rows of the item_music layout. It marks the song that the play
 * control reports as current and greys out unavailable songs. It can also show like,
 * download-state and delete controls. Callers set the list and the display flags; onBindViewHolder
 * reads them, along with play state, favourite state and skin, each time a row is bound. Clicks on
 * the three controls go through one shared listener, which reads the row position from the view
 * tag written during binding and passes it to whichever callback is registered.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseKuwoAdapter {

    /**
     * Backing list for all rows. update() replaces it with the caller's own list object, and
     * add(), clear() and getMuscis() then work on that same object.
     */
    private List<Music> muscis = new ArrayList();

    private Context context;

    /**
     * Copied into the remark field of every Music as its row is bound.
     */
    private String pagePath;

    // 是否展示喜欢按钮
    private boolean isShowLike = false;

    // 是否展示下载状态按钮
    private boolean isShowDownloadState = false;

    /**
     * The show flags are read only in onBindViewHolder, and their setters do not notify, so a
     * change appears only on rows bound afterwards unless the caller refreshes.
     */
    private boolean isShowDelete = false;

    /**
     * Defaults to true, unlike the other flags; when it is false, no row is highlighted as the
     * current song.
     */
    private boolean isShowPlayingState = true;

    public MusicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it
     * reach the rows on the next refresh.
     */
    public void update(List<Music> muscis, ListType listType) {
        this.muscis = muscis;
        notifyDataSetChanged();
        this.listType = listType;
    }

    /**
     * A null argument is treated as an empty list, so the call then only triggers a refresh.
     */
    public void add(List<Music> tempSongList) {
        if (tempSongList == null) {
            tempSongList = new ArrayList();
        }
        muscis.addAll(tempSongList);
        notifyDataSetChanged();
    }

    public void clear() {
        muscis.clear();
        notifyDataSetChanged();
    }

    @Override
    public Music getItem(int position) {
        // A position outside 0 to getItemCount()-1 throws, as List.get does.
        return muscis.get(position);
    }

    @Override
    public int getItemCount() {
        return muscis.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MusicAdapter$MusicViewHolder musicHolder = (MusicAdapter$MusicViewHolder) holder;

        Music music = getItem(position);
        // Tags the shared Music object with this page's path every time its row is shown.
        music.remark = pagePath;
        // Rows are numbered from 1: position 0 shows "1" and position 9 shows "10".
        String indexStr = String.valueOf(position + 1);
        musicHolder.tvIndex.setText(indexStr);
        // Positions are stored as strings in the tags and _OnClickListener parses them back, so a
        // click reports the position the row had when it was last bound.
        musicHolder.ivDelete.setTag("" + position);
        musicHolder.ivLike.setTag("" + position);
        musicHolder.ivDownloadstate.setTag("" + position);

        musicHolder.ivDelete.setOnClickListener(_OnClickListener);
        musicHolder.ivLike.setOnClickListener(_OnClickListener);
        musicHolder.ivDownloadstate.setOnClickListener(_OnClickListener);

        // Read once per bind; rows bound before the current song changes keep their old highlight
        // until they are bound again.
        Music currMusic = ModMgr.getPlayControl().getNowPlayingMusic();

        // Unavailable songs skip the playing and like handling: every text is greyed and the index
        // is shown, even when the song is the one playing.
        if (music.isUnavailable()) {
            musicHolder.itemContiner.setPressed(false);
            setTextColor(musicHolder, SkinMgr.getInstance().getColor2(R.color.text_color_nocoperight));
            musicHolder.ivPlaying.setVisibility(View.GONE);
            musicHolder.tvIndex.setVisibility(View.VISIBLE);
        } else {
            // Sets the base colour for every text first. The branches below override the name,
            // artist and like colours, so this call must stay before them.
            setTextColor(musicHolder, SkinMgr.getInstance().getColor2(R.color.text_color));
            // The highlight needs both a match with the current song and isShowPlayingState; if
            // either fails, the row gets the plain look below.
            if (music.isSameMusic(currMusic) && isShowPlayingState) {
                musicHolder.itemContiner.setPressed(true);
                musicHolder.ivPlaying.setVisibility(View.VISIBLE);
                musicHolder.tvIndex.setVisibility(View.GONE);
                int color = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
                musicHolder.tvSongName.setTextColor(color);
                musicHolder.tvArtist.setTextColor(color);
                PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
                // Both playing and buffering start the frame animation; any other status shows a
                // single still frame.
                if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                    musicHolder.ivPlaying.setImageResource(R.drawable.item_currentmusic_anim_page_playing);
                    AnimationDrawable anim = (AnimationDrawable) musicHolder.ivPlaying.getDrawable();
                    // setOneShot(false) makes the frames repeat instead of stopping after one
                    // pass.
                    anim.setOneShot(false);
                    anim.start();
                } else {
                    musicHolder.ivPlaying.setImageResource(R.drawable.item_currentmusic_gif_00000);
                }

                // Tints the indicator with the same highlight colour used for the name and artist.
                if (musicHolder.ivPlaying.getDrawable() != null) {
                    SkinHighColorUtil.getInstance().applyColorFilter(musicHolder.ivPlaying.getDrawable(), color);
                }
            } else {
                musicHolder.itemContiner.setPressed(false);
                musicHolder.ivPlaying.setVisibility(View.GONE);
                musicHolder.tvIndex.setVisibility(View.VISIBLE);
                musicHolder.tvSongName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
                musicHolder.tvArtist.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_down));
            }

            if (isShowLike) {
                musicHolder.ivLike.setVisibility(View.VISIBLE);
                if (MusicListUtils.isFavorite(music)) {
                    musicHolder.ivLike.setText(R.string.list_loveing);
                    SkinPack skinPack = SkinMgr.getInstance().getCurrentPack();
                    // A missing skin pack is handled like a pack of type 1 and gets the favourite
                    // colour; other pack types use the highlight colour.
                    if (skinPack == null || skinPack.getType() == 1) {
                        musicHolder.ivLike.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_fav));
                    } else {
                        musicHolder.ivLike.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
                    }
                } else {
                    musicHolder.ivLike.setText(R.string.list_love);
                    musicHolder.ivLike.setTextColor(SkinMgr.getInstance().getColor2(R.color.playing_btn_color));
                }
            } else {
                musicHolder.ivLike.setVisibility(View.GONE);
            }
        }

        musicHolder.tvArtist.setText(music.artist);
        musicHolder.tvSongName.setText(music.name);

        // Hidden first so a recycled row never keeps the label of its previous song. It is shown
        // again only when the flag is on and the song is not from a local source.
        musicHolder.ivDownloadstate.setVisibility(View.GONE);

        if (isShowDownloadState && !SourceType.isLocalSource(music.sourceTypes)) {
            musicHolder.ivDownloadstate.setVisibility(View.VISIBLE);

            // Downloaded or local songs get the finished label. Otherwise, songs with the pay-free
            // flag get the plain download label and all others the paid label.
            if (MusicListUtils.isDownloadedOrLocal(music)) {
                musicHolder.ivDownloadstate.setText(R.string.play_download_success);
            } else if (music == null || music.isPayFreeFlag()) {
                musicHolder.ivDownloadstate.setText(R.string.play_download);
            } else {
                musicHolder.ivDownloadstate.setText(R.string.play_download_pay);
            }
        }

        if (isShowDelete) {
            musicHolder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            musicHolder.ivDelete.setVisibility(View.GONE);
        }

    }

    /**
     * Applies one colour to all six texts. It is used for the grey unavailable state and as the
     * base colour before the highlight and like colours are applied.
     */
    private void setTextColor(MusicAdapter$MusicViewHolder musicHolder, int color) {
        musicHolder.tvArtist.setTextColor(color);
        musicHolder.tvIndex.setTextColor(color);
        musicHolder.tvSongName.setTextColor(color);
        musicHolder.ivLike.setTextColor(color);
        musicHolder.ivDownloadstate.setTextColor(color);
        musicHolder.ivDelete.setTextColor(color);
    }

    @Override
    public MusicAdapter$MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the parent without adding it to the parent here.
        LayoutInflater mInflater = LayoutInflater.from(context);
        return new MusicAdapter$MusicViewHolder(mInflater.inflate(R.layout.item_music, parent, false));
    }

    MusicAdapter$OnItemLikeListener onItemLikeListener;
    MusicAdapter$OnItemDeleteListener onItemDeleteListener;
    MusicAdapter$OnDownLoadListener onDownLoadListener;

    private MusicAdapter$OnPlaySingleListener onPlaySingleListener;

    protected ListType listType;

    /**
     * One listener is shared by the like, delete and download controls of every row, and it routes
     * each click by view id.
     */
    private View.OnClickListener _OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = -1;
            try {
                // A null tag becomes the text "null" and fails to parse, which leaves -1, so the
                // click is dropped.
                position = Integer.parseInt(v.getTag() + "");
            } catch (NumberFormatException ex) {
            }
            if (position > -1) {
                switch (v.getId()) {
                    // 喜欢按钮
                    case R.id.iv_like:
                        // A click with no registered callback is dropped silently; the same holds
                        // for the other two cases.
                        if (onItemLikeListener != null) {
                            onItemLikeListener.onItemLike(MusicAdapter.this, position);
                        }
                        break;
                    // 删除按钮
                    case R.id.iv_delete:
                        if (onItemDeleteListener != null) {
                            onItemDeleteListener.onItemDelete(MusicAdapter.this, position);
                        }
                        break;
                    // 下载按钮
                    case R.id.iv_download_state:
                        if (onDownLoadListener != null) {
                            onDownLoadListener.onDownload(MusicAdapter.this, position);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void setOnItemLikeListener(MusicAdapter$OnItemLikeListener listener) {
        this.onItemLikeListener = listener;
    }

    public void setOnItemDeleteListener(MusicAdapter$OnItemDeleteListener listener) {
        this.onItemDeleteListener = listener;
    }

    public void setOnDownLoadListener(MusicAdapter$OnDownLoadListener listener) {
        this.onDownLoadListener = listener;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    /**
     * Returns the live backing list, not a copy; changing it without a notify call leaves the rows
     * out of step.
     */
    public List<Music> getMuscis() {
        return muscis;
    }

    // 设置是否展示喜欢按钮
    public void setShowLike(boolean isShowLike) {
        this.isShowLike = isShowLike;
    }

    // 设置是否展示下载状态按钮
    public void setShowDownloadState(boolean isShowDownloadState) {
        this.isShowDownloadState = isShowDownloadState;
    }

    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

    public void showPlayingState(boolean isShowPlayingState) {
        this.isShowPlayingState = isShowPlayingState;
    }

    public void setOnPlaySingleListener(MusicAdapter$OnPlaySingleListener onPlaySingleListener) {
        this.onPlaySingleListener = onPlaySingleListener;
    }
}
