/*
 * Starts user-profile and photo downloads on the thread pool. Each request runs as a
 * UserinfoThread that pairs a URL with the handler that parses its result. init and release do
 * nothing.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.utils.KwThreadPool;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.mod.userinfo.UserInfoHandle;
import cn.zenrevik.show.mod.userinfo.UserPhotoInfoHandle;
import cn.zenrevik.show.mod.userinfo.UserinfoThread;

public class XCUserInfoMgrImpl implements IXCUserInfoMgr {
	UserinfoThread userInfoThread = null;

	
	@Override
	public void init() {

	}

	@Override
	public void release() {

	}
	
	/**
	 * Offline use shows a toast and stops the caller.
	 */
	private boolean checkNetwork(){
		if(!NetworkStateUtil.isAvaliable()){
			ToastUtil.show("没有联网，暂时不能使用哦");
			return false;
		}
		
		return true;
		
	}

	@Override
	public void requestUserPageInfo(String userId) {
		if(checkNetwork()){
			if(StringUtils.isNotEmpty(userId))
			{
				KwThreadPool.runThread(new UserinfoThread(new UserInfoHandle(), XcUrlManagerUtils.getUserInfoUrl(ModMgr.getUserInfoXCMgr().getUid()
						+ "", userId)));
			}
		}
	}
	@Override
	public void requestPhotos(String userId) {
        UserinfoThread photoinfothread = new UserinfoThread(new UserPhotoInfoHandle(
				null), XcUrlManagerUtils.getXphotoInfoUrl(userId));
		
		KwThreadPool.runThread(photoinfothread);
		
	}

}
