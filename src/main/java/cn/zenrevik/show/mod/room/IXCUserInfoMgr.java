/*
 * Module contract that loads another user's page details and photos by user id.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 查看主播(他人)的信息与照片
 */
public interface IXCUserInfoMgr extends IModuleBase {
	void requestUserPageInfo(String userId);

	void requestPhotos(String userId);
}
