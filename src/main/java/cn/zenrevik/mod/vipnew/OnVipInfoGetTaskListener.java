/*
 * Callbacks of VipInfoGetTask, delivered on the main thread: start, the parsed member list, or
 * failure.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;

import java.util.List;

/**
 * VipInfoGetTask 的回调，在主线程
 */
public interface OnVipInfoGetTaskListener {
	void onVipInfoGetStart();

	/** list 依次为会员、豪华会员、车载会员；解析失败时为 null **/
	void onVipInfoGetComplete(List<VipUserInfo> list);

	void onVipInfoGetFaild();
}
