/*
 * No-op ISingerMgrObserver base; listeners extend it and override only the callbacks they need.
 * Lists arrive either as a FollowSingerList or as an ArrayList of Singer with its type and page
 * numbers.
 */
package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.observers.ISingerMgrObserver;
import java.util.ArrayList;

/**
 * ISingerMgrObserver 的空实现，子类只覆盖关心的方法
 */
public class SingerMgrObserver implements ISingerMgrObserver {
	@Override
	public void onFollowSingersLoaded(FollowSingerList list) {
	}

	@Override
	public void onLoadEnd() {
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onNetUnavailable() {
	}

	@Override
	public void onSingersLoaded(int type, int page, ArrayList<Singer> singers) {
	}

	@Override
	public void onHomeListLoaded(FollowSingerList list) {
	}
}
