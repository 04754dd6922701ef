/*
 * Fetches up to RADIO_SIZE songs of a radio channel as a library sublist and plays them from the
 * first song. requestCid records the latest request. Each callback compares it with its own cid
 * and drops its result once a newer playRadio or a release has replaced it.
 */
package cn.zenrevik.mod.radio;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineTask;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.PModule;

/**
 * 电台的歌曲按曲库子列表(id 为电台 cid)取回，放进电台类型的列表播放；后到的请求覆盖先到的
 */
public class RadioMgrImpl implements IRadioMgr {

    private static final int RADIO_SIZE = 100;
    /**
     * -1 means no pending request. It is written on the caller's thread and read in the callbacks,
     * hence volatile.
     */
    private volatile int requestCid = -1;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        requestCid = -1;
    }

    @Override
    public void playRadio(final int cid, final String name, final String channel) {
        requestCid = cid;
        OnlineExtra extra = OnlineExtra.createWithChannel(cid, name, channel, OnlineType.LIBRARY_SUBLIST);
        OnlineTask.get(0, RADIO_SIZE, extra, new PModule.GetCallback(ListType.LIST_RADIO) {
            @Override
            public void onSuccess(PModule pModule) {
                if (requestCid != cid) {
                    return;
                }
                MusicList list = pModule.getMusicList();
                ((MusicListMem) list).setName("电台");
                // The list keeps the radio's cid in its count field.
                list.setCount(cid);
                if (list.size() > 0) {
                    ModMgr.getPlayControl().play(list, 0);
                } else {
                    // An empty result is treated as a failure, so the user gets the same toast.
                    onFail();
                }
            }

            @Override
            public void onFail() {
                if (requestCid == cid) {
                    ToastUtil.showDefault("电台加载失败");
                }
            }
        }, true, true);
    }
}
