/*
 * Shows the rows of the local and settings menu in a list. setItems replaces the rows and
 * refreshes. onCreateViewHolder inflates the layout given to setLayoutResourceId, so that setter
 * must run before the first view is created. onBindViewHolder picks each row's text, detail and
 * icon from the item's type, and reads settings, login state and skin colours at bind time, so a
 * refresh is needed before changes to any of these show.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class KuwoLocalAdapter extends BaseKuwoAdapter {

	private List<KuwoLocalAdapter$KuwoLocalItem> items = new ArrayList<>();
	private Context context;
	private KwRequestOptions options = null;
	private int layoutResourceId;

	public KuwoLocalAdapter(Context context) {
		this.context = context;
		this.options = GlideUtils.createOptions();
	}

	@Override
	public KuwoLocalAdapter$KuwoLocalItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}



	@Override
	public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder holder, int position) {
		super.onBindViewHolder(holder,position);
		KuwoLocalAdapter$KuwoLocalViewHolder holder2 = (KuwoLocalAdapter$KuwoLocalViewHolder) holder;
		KuwoLocalAdapter$KuwoLocalItem kuwoLocalItem = getItem(position);
		// Defaults used when no branch below replaces them: no name, the recent-play icon and an
		// empty detail. A music-list row with a null list keeps all three, and a type with no icon
		// case, such as TYPE_DOWNLOAD_PATH, keeps the default icon.
		String name = null;
		int icon = R.drawable.icon_recentplay_selecter;
		String detail = "";
		// Reset on every bind because views are recycled; only a logged-in login row turns
		// rounding back on.
		holder2.ivIcon.needRoundImage(false);
		if (kuwoLocalItem.getType() == KuwoLocalAdapter$KuwoLocalItem.TYPE_MUSCI_LIST) {
			MusicList musicList = kuwoLocalItem.getMusicList();
			if (musicList == null) {

			} else {
				name = musicList.getDisplayName();
				// Disk lists get their icon from the display name. An exact match of the fixed
				// label gives the music icon, a name containing "usb" or "disk" gives the USB
				// icon, and anything else gives the SD icon. The check is case-sensitive, so
				// "usb1" gets the USB icon but "USB1" gets the SD icon.
				if (musicList.getType() == ListType.LIST_LOCAL_DISK) {
					if (name.equals("本地音乐")) {
						icon = R.drawable.local_icon_music;
					} else if (name.contains("usb") || name.contains("disk")) {
						icon = R.drawable.local_icon_usb;
					} else {
						icon = R.drawable.local_icon_sd;
					}
				} else {
					switch (musicList.getType()) {
					case LIST_LOCAL_ALL:
						icon = R.drawable.local_icon_music;
						break;
					case LIST_MY_FAVORITE:
						// Favourite lists show the item's own name rather than the list's display
						// name.
						name = kuwoLocalItem.getName();
						icon = R.drawable.my_icon_like;
						break;
					default:
						break;
					}
				}
			}
		} else {
			name = kuwoLocalItem.getName();
			switch (kuwoLocalItem.getType()) {
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_CHECK_UPDATE:
				icon = R.drawable.icon_about_us_selecter;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_CLEAR_CACHE:
				icon = R.drawable.my_icon_empty_cache;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_DOANLOWD_WHEN_PLAYING:
				icon = R.drawable.my_icon_biantingbiancun;
				detail = "已打开";
				// The detail shows the open or closed label according to the saved
				// download-while-playing setting, with SettingsDefualtValueUtls supplying the
				// default value passed in.
				if (!ConfMgr.getBooleanValue("", "download_when_play_setting_enable",
						SettingsDefualtValueUtls.getDownloadWhenPlayDefault())) {
					detail = "已关闭";
				}
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_DOWNLOAD_MANAGE:
				icon = R.drawable.my_icon_download;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_DOWNLOAD_PATH:
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_DOWNLOAD_SETTING:
				icon = R.drawable.my_icon_download_sound;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_EXIT:
				icon = R.drawable.my_icon_exit;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_LISTEN_SETTING:
				icon = R.drawable.my_icon_listen_sound;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_LIST_MUSCI_LIST:
				icon = R.drawable.icon_my_song_list_selector;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_LOGIN:
				icon = R.drawable.my_icon_login;
				// When logged in, the row shows the nickname, or the user name if the nickname is
				// empty, with a rounded icon; when logged out it keeps the item's name and the
				// login icon.
				if (UserInfoHelper.isLoggedIn()) {
					UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
					name = userInfo.getNickName();
					if (TextUtils.isEmpty(name)) {
						name = userInfo.getUserName();
					}
					holder2.ivIcon.needRoundImage(true);
				}
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_SKIN:
				icon = R.drawable.icon_my_skin_selecter;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_SOUND_EFFECT:
				icon = R.drawable.my_icon_sound_effect;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_MUSIC_BAG:
				icon = R.drawable.icon_my_music_bag_selecter;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_MUSIC_LOCAL:
				icon = R.drawable.my_icon_local;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_ACTION_CENTER:
				icon = R.drawable.my_icon_action_center;
				break;
			case KuwoLocalAdapter$KuwoLocalItem.TYPE_DOWNLOAD_APP:
				icon = R.drawable.app;
				break;
			}
		}

		holder2.tvDetail.setText(detail);
		holder2.tvName.setText(name);
		holder2.tvName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
		holder2.tvDetail.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_down));
		// 用户头像显示
		if (UserInfoHelper.isLoggedIn()
				&& kuwoLocalItem.getType() == KuwoLocalAdapter$KuwoLocalItem.TYPE_LOGIN) {
			// The avatar is loaded from the value returned by getToken, with the default head
			// image shown while it loads and if loading fails; every other row gets the local icon
			// chosen above.
			String urlCached = ModMgr.getUserInfoMgr().getUserInfo().getToken();
			GlideUtils.with(context)
					.load(urlCached)
					.apply(GlideUtils.createOptions()
							.placeholder(R.drawable.login_default_head)
							.error(R.drawable.login_default_head))
					.into(holder2.ivIcon);
		} else {
			holder2.ivIcon.setImageResource(icon);
		}
	}

	@Override
	public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		// Inflates with no parent, so layout params from the row's XML root are not applied.
		View inflate = View.inflate(context, layoutResourceId, null);
		return new KuwoLocalAdapter$KuwoLocalViewHolder(inflate);
	}

	/**
	 * Keeps the given list itself rather than a copy, then redraws all rows.
	 */
	public void setItems(List<KuwoLocalAdapter$KuwoLocalItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setLayoutResourceId(int resourceId) {
		this.layoutResourceId = resourceId;
	}

}
