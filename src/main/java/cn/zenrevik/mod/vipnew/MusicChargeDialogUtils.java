/*
 * Shows the charge-related prompts: a check for an expired music package, VIP purchase prompts,
 * and prompts chosen by charge entrance. Every prompt is built as a DialogHolder with message,
 * button texts and click handler, then goes through one private helper. That helper picks a
 * one-button or two-button dialog depending on whether both button texts are set. The purchase
 * prompts add the second button only for users who are not logged in. They pass the song's source
 * group name, or a default name, to the purchase click handler.
 */
package cn.zenrevik.mod.vipnew;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogInfo;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.ui.dialog.DialogHolder;
import cn.zenrevik.ui.dialog.DialogHolder$ShowVipPayDlgInterface;
import cn.zenrevik.ui.dialog.DialogUtils;

public class MusicChargeDialogUtils {
	
	/**
	 * Silently does nothing for a null holder or context. A missing click handler is replaced by
	 * the default one, so buttons always have a handler.
	 */
	private static void  showDialog(Context context,DialogHolder holder){
		if (holder == null || context == null) {
			return;
		}
		DialogInterface.OnClickListener clickListener = holder.onClickListener;
		if (clickListener == null) {
			clickListener = DialogHolder.DefaultOnClickListener;
		}
		// A missing cancel text gives a one-button dialog, which is how the logged-in and
		// info-only prompts end up with a single button.
		if (TextUtils.isEmpty(holder.okText) || TextUtils.isEmpty(holder.cancleText)) {
			DialogUtils.showSimpleWhiteDialog(context, "悦听提示", holder.msg, holder.okText, clickListener);
		} else {
			DialogUtils.showSimpleWhiteDialog(context, "悦听提示", holder.msg, holder.okText, holder.cancleText, clickListener);
		}
	}
	
	/**
	 * VIP到期统一提示
	 */
	public static boolean showExpiredDialog(boolean isOld, MusicChargeData musiccharge,
			MusicChargeConstant.MusicChargeType mctype, MusicChargeConstant.AuthType authType, String payType) {
		// Returns true only when the expired dialog was actually shown, so callers can stop their
		// own flow. It needs a live MainActivity and returns false without one.
		MainActivity activity = MainActivity.getInstance();
		if (activity == null) {
			return false;
		}
		// A current VIP user never sees the expiry prompt for VIP-type charges.
		if ((mctype == MusicChargeConstant.MusicChargeType.VIP
				|| mctype == MusicChargeConstant.MusicChargeType.ALBUM_VIP
				|| mctype == MusicChargeConstant.MusicChargeType.SONG_VIP) 
				&& MusicChargeUtils.isVipUser()) {
			return false;
		}
		boolean isExpired = false;
		long expiredTime = 0;
		long curTime = 0;
		// An expiry time of 0 or less means none is stored, and the method returns false before
		// any comparison.
		expiredTime = ConfMgr.getLongValue("", "key_is_expire_time", 0L);
		curTime = AppInfo.serverTime;
		// Prefers AppInfo.serverTime and falls back to the device clock when that is not
		// positive. For example, with expiry 1000 and current 1500 the package counts as expired,
		// and it also does at exactly 1000.
		if (curTime <= 0) {
			curTime = System.currentTimeMillis();
		}
		if (expiredTime <= 0){
			return false;
		} else {
			if (curTime >= expiredTime) {
				isExpired = true;
			}
		}
		if ((mctype == MusicChargeConstant.MusicChargeType.VIP
				|| mctype == MusicChargeConstant.MusicChargeType.ALBUM_VIP
				|| mctype == MusicChargeConstant.MusicChargeType.SONG_VIP)
				&& (isExpired)) {
			VipDialogInfo vipInfo = ModMgr.getVipDialogConfigMgr().getVipDialogInfo();
			// The remote dialog config can suppress the prompt, but only when it exists and says
			// not to show; a missing config still shows it.
			if(vipInfo != null && !vipInfo.isShow()){
				return false;
			}
			DialogHolder holder = new DialogHolder();
			holder.msg = "您的音乐包已过期，请到手机版悦听续费";
			holder.okText = "我知道了";
			showDialog(activity, holder);
			return true;
		}
		return false;
	}
	
	
	/**
	 * VIP 开通提示
	 */
	public static void showVipPayDialog(Music music,Activity activity ,String msg){
		// Falls back to the now-playing song when music is null, and then to the default source
		// name when the song has no remark. The click handler therefore always gets a non-empty
		// group name.
		if(activity== null){
			return;
		}
		DialogHolder holder = new DialogHolder();
		holder.msg = msg;
		holder.okText = activity.getResources().getString(R.string.dialog_vip_open_ok);
		if (!UserInfoHelper.isLoggedIn()) {
			holder.cancleText = "已开通,登录";
		}
		if (music == null) {
			music = ModMgr.getPlayControl().getNowPlayingMusic();
		}
		String sourceGroupName = null;
		if (music != null) {
			sourceGroupName = music.remark;
		}
		if(TextUtils.isEmpty(sourceGroupName)){
			sourceGroupName = SourceType.DEFAULT.getName();
		}
		holder.onClickListener = new DialogHolder$ShowVipPayDlgInterface(activity,sourceGroupName,music);
		showDialog(activity, holder);
	}
	
	/**
	 * 按计费入口显示付费提示
	 */
	public static void showEntranceDialog(Music music,String sourceGroupName,MusicAuthResult authResult,MusicChargeData musiccharge,Quality playQuality){
		MainActivity mainActivity = MainActivity.getInstance();
		// Reads the entrance before any other check, so musiccharge must not be null. A null
		// entrance or a finishing activity shows nothing.
		MusicChargeConstant.MusicChargeEntrance command = musiccharge.getEntrance();
		if (mainActivity == null || mainActivity.isFinishing()
				|| command == null) {
			 return;
		}
		DialogHolder holder;
		switch (command) {
		case SINGLE_INTERCUT:
		// Listen and intercut entrances get the purchase prompt with the login button, built the
		// same way as showVipPayDialog but with a fixed quality-tip message.
		case SINGLE_LISTEN:
			holder = new DialogHolder();
			holder.msg = mainActivity.getResources().getString(R.string.dialog_vip_open_listen_quality_tips);
			holder.okText = mainActivity.getResources().getString(R.string.dialog_vip_open_ok);
			if (!UserInfoHelper.isLoggedIn()) {
				holder.cancleText = "已开通,登录";
			}
			if (music == null) {
				music = ModMgr.getPlayControl().getNowPlayingMusic();
			}
			String sourceGroupName1 = null;
			if (music != null) {
				sourceGroupName1 = music.remark;
			}
			if(TextUtils.isEmpty(sourceGroupName1)){
				sourceGroupName1 = SourceType.DEFAULT.getName();
			}
			holder.onClickListener = new DialogHolder$ShowVipPayDlgInterface(mainActivity, sourceGroupName1,music);
			showDialog(mainActivity, holder);
			return;
		// Favorite and add-to-list entrances get an info-only dialog with one button and no
		// purchase handler. Every other entrance shows nothing.
		case SINGLE_FAVORITE_MUSIC:
			holder = new DialogHolder();
			holder.msg = "版权方要求,喜欢本歌曲需要付费";
			break;
		case SINGLE_ADD_LIST:
			holder = new DialogHolder();
			holder.msg = "版权方要求,添加本歌曲需要付费";
			break;
		default:
			return;
		}
		holder.okText = "我知道了";
		showDialog(mainActivity, holder);
	}
	
	
	/**
	 * 按来源分组的 VIP 开通提示
	 */
	public static void showSourceVipPayDialog(String sourceGroupName,Activity activity ,String msg){
		// Like showVipPayDialog but takes the group name directly and passes no song to the click
		// handler.
		if(activity== null){
			return;
		}
		DialogHolder holder = new DialogHolder();
		holder.msg = msg;
		holder.okText = activity.getResources().getString(R.string.dialog_vip_open_ok);
		if (!UserInfoHelper.isLoggedIn()) {
			holder.cancleText = "已开通,登录";
		}
		if(TextUtils.isEmpty(sourceGroupName)){
			sourceGroupName = SourceType.DEFAULT.getName();
		}
		holder.onClickListener = new DialogHolder$ShowVipPayDlgInterface(activity,sourceGroupName,null);
		showDialog(activity, holder);
	}
	
	
}
