/*
 * One callback per checked song, giving its status and a message.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.Music;

/**
 * 播放前计费检查的结果，在主线程回调
 */
public interface MusicChargeListener {
	void onMusicChargeResult(Music music, MusicChargeStatus status, String message);
}
