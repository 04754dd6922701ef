/*
 * Observer for live user-info results. Every callback except onGifInfo, onIntValue and
 * onPlumesReceived starts with a success flag. Most also carry a message string, with a list,
 * text, code, flag, map or bean such as LoginInfo, UserPageInfo or UserInfoCntInfo in between. The
 * interface has no default methods, so an implementer must define all of them.
 */
package cn.zenrevik.show.core.observers;

import android.graphics.Bitmap;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.base.bean.Plume;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.bean.UserInfoCntInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.userinfo.PhotoSizeType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播用户信息观察者
 */
public interface IUserInfoXCObserver extends IObserverBase {
	/**
	 * onAlterList, onArtistList and onItemList pass a raw List, so the element type is not
	 * declared and implementers must cast.
	 */
	void onAlterList(boolean success, List list, String message);

	void onArtistList(boolean success, List list, String message);

	void onBooleanPair(boolean success, boolean flag);

	/**
	 * onChooseFace and onChooseFaceDialog share one signature: a Bitmap, a text string and a
	 * message.
	 */
	void onChooseFace(boolean success, Bitmap bitmap, String text, String message);

	void onChooseFaceDialog(boolean success, Bitmap bitmap, String text, String message);

	void onCodeResult(boolean success, int code, String message);

	/**
	 * Consume, money and present lists are typed with ConsumeInfo, MoneyInfo and PressentInfo, so
	 * no cast is needed.
	 */
	void onConsumeList(boolean success, List<ConsumeInfo> list, String message);

	/**
	 * Carries a text, an int code and a detail string before the message.
	 */
	void onDetailedStatus(boolean success, String text, int code, String detail, String message);

	void onDismissAlert(boolean success, boolean flag, String message);

	void onError(boolean success, boolean flag, String message);

	void onFlagResult(boolean success, boolean flag, String message);

	void onFlagsWithCode(boolean success, boolean flag, int code, String message);

	/**
	 * onGetSysNotice and onSysNoticeResult share a signature built on GetSysNoticeInfo.
	 */
	void onGetSysNotice(boolean success, GetSysNoticeInfo notice, String message);

	void onGifInfo(GifInfo gifInfo);

	void onIntResult(boolean success, int code, String message);

	void onIntValue(int value);

	void onItemList(boolean success, List list, String message);

	void onListForKey(boolean success, String text, List list);

	void onLoginInfo(boolean success, LoginInfo loginInfo);

	void onLoginResult(boolean success, LoginInfo loginInfo, String message);

	void onMapResult(boolean success, HashMap<String, String> map, String message);

	void onMoneyList(boolean success, List<MoneyInfo> list, String message);

	void onObjectResult(boolean success, Object object);

	/**
	 * Adds a PhotoSizeType after the message, unlike the other list callbacks.
	 */
	void onPhotoList(boolean success, List<MyPhotoBean> photos, String message, PhotoSizeType sizeType);

	void onPhotoResult(boolean success, MyPhotoBean photo);

	void onPlumesReceived(ArrayList<Plume> plumes);

	void onPresentList(boolean success, List<PressentInfo> list, String message);

	void onSignRoom(boolean success, String text, String message);

	void onStateResult(boolean success, boolean flag, String message);

	void onStatusMessage(boolean success, String message);

	void onStringAlert(boolean success, String text, String message);

	void onStringNotice(boolean success, String text, String message);

	void onStringPair(boolean success, String text, String message);

	void onStringUpdate(boolean success, String text, String message);

	void onSubscribe(boolean success, String text, String message);

	void onSysNoticeResult(boolean success, GetSysNoticeInfo notice, String message);

	void onTextMessage(boolean success, String text, String message);

	void onTextReply(boolean success, String text, String message);

	void onToggleResult(boolean success, boolean flag, String message);

	void onUserInfoCntResult(boolean success, UserInfoCntInfo cntInfo, String message);

	/**
	 * Of the three UserPageInfo callbacks, the alert and message ones add a message string and
	 * onUserPageResult does not.
	 */
	void onUserPageAlert(boolean success, UserPageInfo pageInfo, String message);

	void onUserPageMessage(boolean success, UserPageInfo pageInfo, String message);

	void onUserPageResult(boolean success, UserPageInfo pageInfo);

	void onVerifyRoom(boolean success, String text, String message);
}
