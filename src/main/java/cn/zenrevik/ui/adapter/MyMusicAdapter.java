/*
 * Lists the user's music lists, each with a rounded cover and its display name, through
 * BaseQuickAdapter and the item_audio_big_common layout. setItemIcon picks the cover in this
 * order: a non-empty list id, the PC default drawable, the default icon for an empty list, and
 * otherwise the first song's picture through loadFirstIcon. That path reads the MINE_CACHE entry
 * keyed by the song's small-picture URL. On a miss or an expired entry, it fetches the picture on
 * a NET pool thread, but only for a list that holds the now playing song. Results reach the view
 * through MessageManager.postNow.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCorners;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyMusicAdapter extends BaseQuickAdapter<MusicList, BaseViewHolder> {


    Context mContext;

    KwRequestOptions options;


    public MyMusicAdapter(Context mContext) {
        super(R.layout.item_audio_big_common);
        this.mContext = mContext;
        options = GlideUtils.createOptions().placeholder(R.drawable.my_icon_default_list)
                .error(R.drawable.my_icon_default_list)
                .transform(new RoundedCorners(mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.x6)));

    }

    @Override
    protected void convert(BaseViewHolder helper, MusicList item) {
        if (item == null) {
            return;
        }
        helper.a(R.id.background_relative, false);
        helper.a(R.id.radio_fl, false);
        helper.b(R.id.album_ll, true);
        helper.a(R.id.iv_play1, false);
        helper.a(R.id.tv_item_name1, item.getDisplayName());
        setItemIcon(helper, item);
    }

    public void setMusicItems(List<MusicList> musicItems) {
        // Replaces the whole adapter data through BaseQuickAdapter.
        setNewData(musicItems);
    }

    /**
     * Compares each song against the now playing song, asking the play control again on every
     * pass. An empty list, or no song playing, gives false.
     */
    final boolean isNowPlayingList(final MusicList list) {
        for (Music l : list) {
            Music nl = ModMgr.getPlayControl().getNowPlayingMusic();
            if (nl != null && nl.isSameMusic(l)) {
                return true;
            }
        }
        return false;
    }

    private void loadFirstIcon(final ImageView view, final MusicList list) {
        // Reading index 0 is safe only because setItemIcon sends empty lists to the default icon
        // first. A null first entry also gets the default icon.
        final Music music = list.get(0);
        if (music == null) {
            GlideUtils.with(mContext).load(R.drawable.my_icon_default_list).apply(options).into(view);
            return;
        }
        final String songSmallPicUrl = UrlManagerUtils.getSongSmallPicUrl(music.musicId, music.name, music.artist, music.album);
        // The cache holds the image source string, not the image. A non-empty entry that is still
        // in time loads directly and skips the network.
        String picData = CacheMgr.getInstance().read("MINE_CACHE", songSmallPicUrl);
        if (!TextUtils.isEmpty(picData)) {
            if (!CacheMgr.getInstance().isOutOfTime("MINE_CACHE", songSmallPicUrl)) {
                GlideUtils.with(mContext).load(picData).apply(options).into(view);
                return;
            }
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {
                // Lists that are not playing skip the request, and their view shows the default
                // list icon.
                if (!isNowPlayingList(list)) {
                    MessageManager.getInstance().postNow(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            GlideUtils.with(mContext).load(R.drawable.my_icon_default_list).apply(options).into(view);
                        }
                    });
                    return;
                }
                HttpSession session = new HttpSession();
                session.setTimeout(15000);
                HttpResult result = session.get(songSmallPicUrl);
                if (result != null && result.isOk()) {
                    if (result.data != null) {
                        // Bodies over 8192 bytes return here without setting any image, so the
                        // view keeps what it showed before.
                        if (result.data.length > 8192) {
                            return;
                        }
                        // The body is read as text in the platform charset and loaded as the image
                        // source, the same form the cached branch reads back.
                        final String picData = new String(result.data);
                        // Stores the raw bytes under the URL key, so the next bind of this list
                        // can take the cached branch.
                        CacheMgr.getInstance().cache("MINE_CACHE", 60 * 60 * 1, 72, songSmallPicUrl, result.data);
                        MessageManager.getInstance().postNow(new MessageManager.Runner() {
                            @Override
                            public void call() {
                                GlideUtils.with(mContext).load(picData).apply(options).into(view);
                            }
                        });
                        return;
                    }
                }
                // Failed requests, null results and null bodies all end on the default list icon.
                MessageManager.getInstance().postNow(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        GlideUtils.with(mContext).load(R.drawable.my_icon_default_list).apply(options).into(view);
                    }
                });
            }
        });
    }

    private void setItemIcon(BaseViewHolder holder, MusicList musicList) {
        if (holder != null && musicList != null) {
            ImageView view = holder.getView(R.id.iv_item_cover);
            KwRequestBuilder requestBuilder;
            if (!TextUtils.isEmpty(musicList.getListId())) {
                // The list id string itself is handed to the image loader as the source.
                requestBuilder = GlideUtils.with(mContext).load(musicList.getListId());
            } else if (ListType.LIST_PC_DEFAULT == musicList.getType()) {
                requestBuilder = GlideUtils.with(mContext).load(R.drawable.my_icon_pc_default_list);
            } else if (musicList.isEmpty()) {
                requestBuilder = GlideUtils.with(mContext).load(R.drawable.my_icon_default_list);
            } else {
                loadFirstIcon(view, musicList);
                return;
            }
            requestBuilder.apply(options).into(view);
        }
    }

    public static class MyMusicItem {

        public MusicList musicList;
        public String listName;

    }
}
