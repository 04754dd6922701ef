/*
 * Wraps parsed online data with a list type and turns its music items into a playable list.
 * GetCallback links this to OnlineTask: it parses the raw bytes, caches them only after a usable
 * parse, and posts the outcome to the message thread.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 一次曲库请求解析后的结果，可取出其中的歌曲
 */
public class PModule {

    private final OnlineRootInfo rootInfo;
    private final ListType listType;

    PModule(OnlineRootInfo rootInfo, ListType listType) {
        this.rootInfo = rootInfo;
        this.listType = listType;
    }

    public OnlineRootInfo getRootInfo() {
        return rootInfo;
    }

    /**
     * 所有分区里的歌曲按出现顺序组成的内存列表
     */
    public MusicList getMusicList() {
        // A new list is built on each call; items that are not MusicInfo, or whose music is null,
        // are skipped.
        MusicListMem list = new MusicListMem(listType);
        for (BaseOnlineSection section : rootInfo.getSections()) {
            for (BaseQukuItem item : section.getItems()) {
                if (item instanceof MusicInfo) {
                    Music music = ((MusicInfo) item).getMusic();
                    if (music != null) {
                        list.add(music);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 把 OnlineTask 的结果解析成 PModule，在主线程回调 onSuccess 或 onFail(LOADING 不回调)
     */
    public static abstract class GetCallback implements OnRequestListener {

        private final ListType listType;

        public GetCallback() {
            this(ListType.LIST_DEFAULT);
        }

        protected GetCallback(ListType listType) {
            this.listType = listType;
        }

        public abstract void onSuccess(PModule pModule);

        public abstract void onFail();

        @Override
        public void onRequest(QukuRequestState state, byte[] data, OnlineExtra extra, OnlineTask$QukuRequestCallback callback, boolean isTag) {
            if (state == QukuRequestState.LOADING) {
                return;
            }
            OnlineRootInfo info = null;
            if (state == QukuRequestState.SUCCESS && data != null) {
                // extra is dereferenced here, so a SUCCESS with data needs a non-null extra.
                info = ResultParser.parseResult(extra.getType(), data);
            }
            // A parse with no first section counts as failure, as do FAILURE, NET_UNAVAILABLE and
            // ONLY_WIFI.
            final PModule module = info != null && info.getFirstSection() != null ? new PModule(info, listType) : null;
            if (module != null && callback != null) {
                // Saving only after a usable parse keeps bad responses out of the cache.
                callback.saveToCache();
            }
            // Posted whatever isTag says, so onSuccess and onFail run on the message thread.
            MessageManager.getInstance().post(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (module != null) {
                        onSuccess(module);
                    } else {
                        onFail();
                    }
                }
            });
        }
    }
}
