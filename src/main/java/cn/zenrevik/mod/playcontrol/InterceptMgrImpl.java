/*
 * Plays a song's extra local audio file through PlayProxy.playAd before the next track, tracking
 * the file so it is not inserted twice in a row. lastResource and interlude are the only state;
 * isBlocking clears interlude once the player is neither playing nor buffering.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

/**
 * 每个附带资源只插播一次，插播完的下一次调用放行
 */
public class InterceptMgrImpl implements IInterceptMgr {

    private String lastResource;
    private Music interlude;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        interlude = null;
        lastResource = null;
    }

    @Override
    public boolean isBlocking() {
        if (interlude == null) {
            return false;
        }
        PlayProxy.Status status = MainService.getPlayProxy().getStatus();
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            return true;
        }
        interlude = null;
        return false;
    }

    @Override
    public boolean interceptNext(int duration, String extraResource) {
        // Repeating a resource clears lastResource, so the same file alternates: call 1 plays it,
        // call 2 returns false, and call 3 plays it again.
        if (TextUtils.isEmpty(extraResource) || extraResource.equals(lastResource)
                || !KwFileUtils.isExist(extraResource)) {
            lastResource = null;
            interlude = null;
            return false;
        }
        Music clip = new Music();
        clip.name = KwFileUtils.getFullFileNameByPath(extraResource);
        clip.filePath = extraResource;
        if (MainService.getPlayProxy().playAd(clip, 0) != PlayProxy.ErrorCode.SUCCESS) {
            return false;
        }
        lastResource = extraResource;
        interlude = clip;
        return true;
    }
}
