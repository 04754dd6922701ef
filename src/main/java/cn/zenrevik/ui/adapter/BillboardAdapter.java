/*
 * Shows chart items as square cover tiles with a name and a play button that reflects playback.
 * The constructor computes the tile edge once. setBaseQukuItems appends items and builds
 * rounded-corner Glide options. Each bind sizes and pads the cover frame from the current skin and
 * picks the play or pause icon from the now-playing list and player status. It then loads the
 * cover, with a palette listener colouring the row background. Play-button taps go to
 * BillboardAdapter$1 with the bound item; row taps go through the base class.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.palette.GlidePalette;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.List;

public class BillboardAdapter extends BaseKuwoAdapter {

    private Context context;
    private View parent = null;
    private List<BaseQukuItem> baseQukuItems = new ArrayList<>();
    BillboardAdapter$OnPlayClickListener onPlayClickListener;
    private KwRequestOptions options;
    /**
     * Edge length in pixels of the square cover frame. Computed once in the constructor and
     * applied on every bind.
     */
    private int with = 0;

    public BillboardAdapter(Context context) {
        this.context = context;
        // Cover edge length derived from the screen height, minus header and margins
        int deviceheight=DeviceUtils.HEIGHT;
        // For example, with height 720, root_top_height 80, y144 144 and y48 48, the edge is (720
        // - 80 - 144 - 96) / 2 = 200.
        if (deviceheight>0){
            with=(deviceheight-context.getResources().getDimensionPixelSize(R.dimen.root_top_height)-context.getResources().getDimensionPixelSize(R.dimen.y144)-context.getResources().getDimensionPixelSize(R.dimen.y48)*2)/2;
        } else {
            // Used when the screen height is not known (zero or less).
            with = context.getResources().getDimensionPixelOffset(R.dimen.y200);
        }
    }

    @Override
    public BaseQukuItem getItem(int i) {
        return this.baseQukuItems.get(i);
    }

    @Override
    public int getItemCount() {
        return this.baseQukuItems.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        BillboardAdapter$BaseQukuViewHolder baseHolder = (BillboardAdapter$BaseQukuViewHolder) viewHolder;
        BaseQukuItem item = getItem(i);
        SkinPack currentPack = SkinMgr.getInstance().getCurrentPack();
        // Skin type 1 and a null pack get no cover background and zero padding. Every other skin
        // gets the skin_home_cover image and x8 padding on all sides.
        if (currentPack != null && currentPack.getType() != 1) {
            // The cast throws if the skin supplies a non-bitmap drawable. The exception is caught
            // and logged, and the frame's background stays unchanged.
            try {
                Drawable drawable = SkinMgr.getInstance().getDrawable2(R.drawable.skin_home_cover);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                baseHolder.layoutCover.setBackground(bitmapDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int dimensionPixelOffset = (currentPack == null || currentPack.getType() == 1) ? 0 : this.context.getResources().getDimensionPixelOffset(R.dimen.x8);
        // Requires the cover frame's parent to be a LinearLayout, or this cast throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) baseHolder.layoutCover.getLayoutParams();

        // Width and height are reset on every bind because holders are recycled.
        layoutParams.width = with;
        layoutParams.height = with;
        baseHolder.layoutCover.setLayoutParams(layoutParams);
        baseHolder.layoutCover.setPadding(dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset);


        ImageView imageView = baseHolder.imageCover;
        ImageView ivPlay = baseHolder.ivPlay;
        // Every bind shows the main play button and hides the radio one, undoing any state left by
        // a recycled row.
        ivPlay.setVisibility(View.VISIBLE);
        ImageView ivPlayRadio = baseHolder.ivPlayRadio;
        ivPlayRadio.setVisibility(View.GONE);
        MusicList currentMusicList = ModMgr.getPlayControl().getNowPlayingList();
        long id = item.getId();
        boolean isCurrent = false;
        // With nothing playing, no tile is current. For a radio list, a tile is current when its
        // id equals the list's getCount value. Otherwise PlayMusicHelper decides from the id.
        if (currentMusicList != null) {
            if (currentMusicList.getType() != ListType.LIST_RADIO) {
                isCurrent = PlayMusicHelper.isPlayCurrent(id);
            } else {
                if (id == currentMusicList.getCount()) {
                    isCurrent = true;
                }
            }
        }
        int drawableId = R.drawable.home_song_play_selector;
        ImageView playImageView = null;
        if (isCurrent) {
            PlayProxy.Status status = ModMgr.getPlayControl().getStatus();
            // Only the current tile, while playing or buffering, shows the pause icon. A current
            // item that is paused or stopped, and every other tile, shows the play icon.
            if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                playImageView = baseHolder.ivPlay;
                drawableId = R.drawable.home_song_suspen_selector;
            } else {
                playImageView = baseHolder.ivPlay;
            }
        } else {
            playImageView = baseHolder.ivPlay;
            drawableId = R.drawable.home_song_play_selector;
        }
        playImageView.setImageResource(drawableId);
        // The button carries its row position as a tag, like the row view does in the base class.
        baseHolder.ivPlay.setTag(Integer.valueOf(i));
        // A new listener is made per bind so it holds this row's item.
        baseHolder.ivPlay.setOnClickListener(new BillboardAdapter$1(this, item));
        baseHolder.textName.setText(item.getName());
        String imageUrl = item.getImageUrl();

        // The palette listener colours background_relative from the loaded cover, while the image
        // itself goes into the cover view with rounded corners.
        GlideUtils.with(this.context)
                .load(imageUrl)
                .apply(this.options).listener(GlidePalette.of(imageUrl).placeholder(0)
                .into(baseHolder.background_relative)
                .setFlag(false)
        )
                .into(imageView);

    }

    @Override
    public BillboardAdapter$BaseQukuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BillboardAdapter$BaseQukuViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_base_quku, viewGroup, false));
    }

    public void setBaseQukuItems(List<BaseQukuItem> list) {
        // Appends without clearing, so calling this twice shows both lists' items. The options are
        // rebuilt on every call.
        this.baseQukuItems.addAll(list);
        this.options = GlideUtils.createOptions()
                .placeholder(R.drawable.lyric_cover_loading)
                .error(R.drawable.lyric_cover_loading)
                .transform(new RoundedCorners(this.context.getResources().getDimensionPixelOffset(R.dimen.x6)));
        notifyDataSetChanged();
    }

    public void setOnPlayClickListener(BillboardAdapter$OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }

    public void setUpdate(boolean z) {
        // With true, only the now-playing song's row is redrawn; with false, the whole list is.
        if (z) {
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            if (music != null) {
                // The song's position in its list is used as the row index. For example,
                // songListPosition 2 redraws row 2.
                notifyItemChanged(music.songListPosition);
                return;
            }
            return;
        }
        notifyDataSetChanged();
    }

}
