/*
 * Empty implementation of IUserInfoXCObserver. Every user-info callback has a no-op body, so a
 * listener extends it and overrides only what it handles. Most callbacks start with a success
 * boolean and most also end with a message string. The payload sits between them: a typed or raw
 * list, a bean such as LoginInfo or UserPageInfo, a flag, an int code or text.
 */
package cn.zenrevik.show.core.observers.ext;

import android.graphics.Bitmap;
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
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;
import cn.zenrevik.show.mod.userinfo.PhotoSizeType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * IUserInfoXCObserver 的空实现，子类只覆盖关心的方法
 */
public class UserInfoXCObserver implements IUserInfoXCObserver {
	/**
	 * This list is a raw List, as in onArtistList, onItemList and onListForKey, so element types
	 * are left to the overriding code.
	 */
	@Override
	public void onAlterList(boolean success, List list, String message) {
	}

	@Override
	public void onArtistList(boolean success, List list, String message) {
	}

	@Override
	public void onBooleanPair(boolean success, boolean flag) {
	}

	/**
	 * onChooseFace and onChooseFaceDialog share one signature, a Bitmap with text and message, so
	 * only the method name tells the two events apart.
	 */
	@Override
	public void onChooseFace(boolean success, Bitmap bitmap, String text, String message) {
	}

	@Override
	public void onChooseFaceDialog(boolean success, Bitmap bitmap, String text, String message) {
	}

	@Override
	public void onCodeResult(boolean success, int code, String message) {
	}

	@Override
	public void onConsumeList(boolean success, List<ConsumeInfo> list, String message) {
	}

	/**
	 * The widest status callback: besides success and message it carries text, an int code and a
	 * detail string.
	 */
	@Override
	public void onDetailedStatus(boolean success, String text, int code, String detail, String message) {
	}

	@Override
	public void onDismissAlert(boolean success, boolean flag, String message) {
	}

	@Override
	public void onError(boolean success, boolean flag, String message) {
	}

	@Override
	public void onFlagResult(boolean success, boolean flag, String message) {
	}

	@Override
	public void onFlagsWithCode(boolean success, boolean flag, int code, String message) {
	}

	@Override
	public void onGetSysNotice(boolean success, GetSysNoticeInfo notice, String message) {
	}

	/**
	 * One of three callbacks without a success flag; onIntValue and onPlumesReceived are the other
	 * two.
	 */
	@Override
	public void onGifInfo(GifInfo gifInfo) {
	}

	@Override
	public void onIntResult(boolean success, int code, String message) {
	}

	@Override
	public void onIntValue(int value) {
	}

	@Override
	public void onItemList(boolean success, List list, String message) {
	}

	@Override
	public void onListForKey(boolean success, String text, List list) {
	}

	@Override
	public void onLoginInfo(boolean success, LoginInfo loginInfo) {
	}

	@Override
	public void onLoginResult(boolean success, LoginInfo loginInfo, String message) {
	}

	@Override
	public void onMapResult(boolean success, HashMap<String, String> map, String message) {
	}

	@Override
	public void onMoneyList(boolean success, List<MoneyInfo> list, String message) {
	}

	/**
	 * The payload is a plain Object, so an override has to check and cast its type before use.
	 */
	@Override
	public void onObjectResult(boolean success, Object object) {
	}

	/**
	 * The only callback whose message is followed by another argument, the PhotoSizeType.
	 */
	@Override
	public void onPhotoList(boolean success, List<MyPhotoBean> photos, String message, PhotoSizeType sizeType) {
	}

	@Override
	public void onPhotoResult(boolean success, MyPhotoBean photo) {
	}

	@Override
	public void onPlumesReceived(ArrayList<Plume> plumes) {
	}

	@Override
	public void onPresentList(boolean success, List<PressentInfo> list, String message) {
	}

	/**
	 * onSignRoom, onStringAlert through onStringUpdate, onSubscribe, onTextMessage, onTextReply
	 * and onVerifyRoom all share the signature success, text, message. Only the method name
	 * separates these events.
	 */
	@Override
	public void onSignRoom(boolean success, String text, String message) {
	}

	@Override
	public void onStateResult(boolean success, boolean flag, String message) {
	}

	@Override
	public void onStatusMessage(boolean success, String message) {
	}

	@Override
	public void onStringAlert(boolean success, String text, String message) {
	}

	@Override
	public void onStringNotice(boolean success, String text, String message) {
	}

	@Override
	public void onStringPair(boolean success, String text, String message) {
	}

	@Override
	public void onStringUpdate(boolean success, String text, String message) {
	}

	@Override
	public void onSubscribe(boolean success, String text, String message) {
	}

	/**
	 * onGetSysNotice and onSysNoticeResult take the same arguments, so again only the method name
	 * separates them.
	 */
	@Override
	public void onSysNoticeResult(boolean success, GetSysNoticeInfo notice, String message) {
	}

	@Override
	public void onTextMessage(boolean success, String text, String message) {
	}

	@Override
	public void onTextReply(boolean success, String text, String message) {
	}

	@Override
	public void onToggleResult(boolean success, boolean flag, String message) {
	}

	@Override
	public void onUserInfoCntResult(boolean success, UserInfoCntInfo cntInfo, String message) {
	}

	/**
	 * UserPageInfo comes through three callbacks: the alert and message variants add a message
	 * string, and onUserPageResult carries none.
	 */
	@Override
	public void onUserPageAlert(boolean success, UserPageInfo pageInfo, String message) {
	}

	@Override
	public void onUserPageMessage(boolean success, UserPageInfo pageInfo, String message) {
	}

	@Override
	public void onUserPageResult(boolean success, UserPageInfo pageInfo) {
	}

	@Override
	public void onVerifyRoom(boolean success, String text, String message) {
	}
}
