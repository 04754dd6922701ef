/*
 * Opens the live-show screens by pushing fragments through the FragmentControl singleton. Most
 * open methods first look at the top fragment and do nothing when one of the same type is already
 * showing, so a repeated call leaves a single instance on top. openWebPage makes no such check,
 * and openAudioLivePlay also reuses a fragment already registered under its class name. Playback
 * goes through playShowWithWifiCheck, which asks for confirmation on a non-Wi-Fi network before
 * handing off to the live play manager.
 */
package cn.zenrevik.show.base.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.base.bean.ShowTransferParams;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.ui.common.KwDialog;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.show.ui.home.fragment.AnchorUserInfoFragment;
import cn.zenrevik.show.ui.home.fragment.AudioLiveMainFragment;
import cn.zenrevik.show.ui.home.fragment.BigPhotoFragment;
import cn.zenrevik.show.ui.home.fragment.PersonCenterFragment;
import cn.zenrevik.show.ui.home.fragment.RecentListenListFragment;
import cn.zenrevik.show.ui.home.fragment.ShowSearchFragment;
import cn.zenrevik.show.ui.room.fragment.AudioConnectionFragment;
import cn.zenrevik.show.ui.room.fragment.AudioLivePlayFragment;
import cn.zenrevik.show.ui.web.XCWebFragment;

import java.util.List;

public class JumpUtils {
	
	/**
	 * 任意界面 --> 跳到主界面
	 */
	public static void openAudioLiveMain() {

		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && (top instanceof AudioLiveMainFragment)) {
			return;
		}

		AudioLiveMainFragment audioLiveMainFragment = new AudioLiveMainFragment();

		FragmentControl.getInstance().showFragment(audioLiveMainFragment,
				AudioLiveMainFragment.class.getSimpleName(),
				FragmentControl.FragType.Type_Main_Flag, 0, 0);
	}

	/**
	 * 主界面 --> 点击某个主播, 进入直播间页面
	 */
	public static void openAudioLivePlay(Singer singer,
			LivePlayResult result, String channel) {

		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && (top instanceof AudioLivePlayFragment)) {
			return;
		}

		// The lookup uses the full class name, the same tag showFragment is given below. An
		// existing fragment is therefore reused without the new singer, result or channel; only
		// the room manager's current singer is updated.
		AudioLivePlayFragment audioLivePlayFragment = (AudioLivePlayFragment) FragmentControl
				.getInstance().findFragment(AudioLivePlayFragment.class.getName());
		if (audioLivePlayFragment == null) {
			// An empty or null channel falls back to App.SHOW_CHANNEL.
			audioLivePlayFragment = AudioLivePlayFragment.newInstance(
					TextUtils.isEmpty(channel) ? App.SHOW_CHANNEL : channel, singer, result);
		}

		// Set before the fragment is shown, including when an existing fragment is reused.
		ModMgr.getRoomMgr().setCurrentSinger(singer);
		FragmentControl.getInstance().showFragment(audioLivePlayFragment,
				AudioLivePlayFragment.class.getName());
	}

	/**
	 * 打开主播信息页
	 */
	public static void openAnchorUserInfo(String uid) { 

		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && (top instanceof AnchorUserInfoFragment)) {
			return;
		}

		AnchorUserInfoFragment anchorUserInfoFragment = new AnchorUserInfoFragment();
		Bundle bundle = new Bundle();
		// Passed under the key uid; a null uid is stored as null.
		bundle.putString("uid", uid);
		anchorUserInfoFragment.setArguments(bundle);

		FragmentControl.getInstance().showFragment(anchorUserInfoFragment,
				AnchorUserInfoFragment.class.getSimpleName(), 0, 0);
	}

	/**
	 * 默认播放方式进入直播间
	 */
	public static void playShowDefault(String uid, String name) {

		// Null params with needCheck true, so the Wi-Fi prompt applies.
		playShow(uid, name, null);
	}

	/**
	 * 播放直播间
	 */
	public static void playShow(String uid, String anchor,
			ShowTransferParams params) {

		playShowWithWifiCheck(uid, anchor, params, true);
	}

	/**
	 * 是否需要进行连接网络提示
	 * 
	 * @param needCheck
	 *            true:提示使用移动网络会产生流量，请在Wi-Fi下收听；false:没有提示，直接进入直播间
	 */
	public static void playShowWithWifiCheck(String uid, String anchor,
			ShowTransferParams params, boolean needCheck) {

		// Example: with needCheck true on mobile data, the dialog is shown and playback starts
		// only when the OK button is pressed. With needCheck false, or on Wi-Fi, playback starts
		// at once.
		if (needCheck && !NetworkStateUtil.isWifi()) {
			KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
			dialog.setMessage((CharSequence) "请注意，您正在使用非wifi网络，可能会产生额外流量消费，建议您在Wi-Fi下收听。");
			// The cancel handler does nothing, so choosing it starts no playback.
			dialog.setCancelButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			dialog.setOkButton("继续", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// uid, anchor and params are captured when the dialog is built and used only
					// when the button is pressed.
					ModMgr.getLivePlayMgr().playShow(uid, anchor, params);
				}
			});
			dialog.show(DeviceUtils.isVertical() ? 1 : 3);
		} else {
			ModMgr.getLivePlayMgr().playShow(uid, anchor, params);
		}
	}
	/**
	 * 大图浏览
	 */

	public static void openBigPhoto(List<MyPhotoBean> photos, int position,
			boolean flag) {
		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && (top instanceof BigPhotoFragment)) {
			return;
		}
		BigPhotoFragment bigPhoto = new BigPhotoFragment();
		bigPhoto.setPosition(position);
		bigPhoto.addPhotos(photos);
		bigPhoto.setReverse(flag);
		// Tagged with a literal name rather than the class's simple name, though the two are equal
		// here.
		FragmentControl.getInstance().showFragment(bigPhoto,"BigPhotoFragment");
	}
	
	public static void openRecentListen() {

		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && (top instanceof RecentListenListFragment)) {
			return;
		}

		RecentListenListFragment listFragment = new RecentListenListFragment();
		FragmentControl.getInstance().showFragment(listFragment,
				RecentListenListFragment.class.getSimpleName(), 0, 0);
	}
	
	
	public static void openWebPage(String url, String title) {
		// No top-fragment check is made here, so any duplicate handling is left to
		// FragmentControl.
		XCWebFragment webFragment = new XCWebFragment();
		webFragment.showTitleBar = true;
		webFragment.showShareButton = false;
		webFragment.showRefreshButton = false;
		webFragment.setUrl(url);
		webFragment.setTitle(title);
		webFragment.setSource("show");
        // Tagged with the full class name, unlike most screens here, which use the simple name.
        FragmentControl.getInstance().showFragment(webFragment,webFragment.getClass().getName());
	}
	
	public static void openPersonCenter(){

		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && (top instanceof PersonCenterFragment)) {
			return;
		}

		PersonCenterFragment searchFragment = new PersonCenterFragment();

		FragmentControl.getInstance().showFragment(searchFragment,
				PersonCenterFragment.class.getSimpleName(), 0, 0);
	}
	
	
	public static void openShowSearch() {

		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && (top instanceof ShowSearchFragment)) {
			return;
		}

		ShowSearchFragment searchFragment = new ShowSearchFragment();

		FragmentControl.getInstance().showFragment(searchFragment,
				ShowSearchFragment.class.getSimpleName(), 0, 0);
	}
	
	
	/**
	 * 打开充值界面
	 */
	public static void openRecharge() {
		// Opens the URL from getCarPayUrl through openWebPage, so it gets the same bar settings
		// and likewise no top check.
		openWebPage(XcUrlManagerUtils.getCarPayUrl(), "星币充值");
	}
	
	
	/**
	 * 打开音频连线界面
	 */
	public static void openAudioConnection() {
		

		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && (top instanceof AudioConnectionFragment)) {
			return;
		}

		AudioConnectionFragment radioConnectionFragment = new AudioConnectionFragment();

		// Shown with the two-argument overload, like openAudioLivePlay, rather than the one with
		// trailing zeros.
		FragmentControl.getInstance().showFragment(radioConnectionFragment,
				AudioConnectionFragment.class.getSimpleName());
	}
}
