/*
 * Module contract for the voice-live singer lists: choose a category with setType, then load
 * pages, the home list or followed singers, or enter a singer's stream.
 */
package cn.zenrevik.show.mod.room;

import android.content.Context;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.show.base.bean.Singer;

/**
 * 语音直播主播列表：分类列表、分页、首页、关注列表、进入主播的直播
 */
public interface IAudioMgr extends IModuleBase {
	void setType(int type);

	/** 从第一页加载当前分类 */
	void loadSingers();

	void loadNextPage();

	void loadHomeList();

	void loadFollowSingers(Context context);

	/** 取直播签名后直接播放主播的直播流 */
	void enterRoom(Singer singer, String roomId);
}
