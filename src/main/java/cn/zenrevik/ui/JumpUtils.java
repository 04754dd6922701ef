/*
 * Routes UI actions to screens by filling an Android Bundle with the shared KEY_* entries and
 * handing a tag, a fragment class and that bundle to KwFragmentController.showFragment. Most entry
 * points also carry a SourceType breadcrumb under KEY_SOURCE, often built by appending a page name
 * to the caller's source, and some send that path to ServiceLogUtils.logClick with "OPEN_PAGE".
 * Several entry points first check MultiOperationUtil.isCanToClick and return at once when it is
 * false. Radio items and the play helpers skip navigation and act on ModMgr's play control
 * directly. The now-playing page picks its fragment from the current play content and list.
 */
package cn.zenrevik.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.bean.FMLocation;
import cn.zenrevik.base.bean.FmCategory;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.DailyRecommendInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.SearchLog;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.push.PushHandler;
import cn.zenrevik.mod.quku.OnlineExtra;
import cn.zenrevik.mod.quku.OnlineTask;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.PModule;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.radio.RadioXmlParser;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.ArtistFragment;
import cn.zenrevik.ui.fragment.ArtistResultFragment;
import cn.zenrevik.ui.fragment.BaseKuwoFragment;
import cn.zenrevik.ui.fragment.BatchOperationFragment;
import cn.zenrevik.ui.fragment.CarEffectSettingDetailFragment;
import cn.zenrevik.ui.fragment.CheckUpdateFragment;
import cn.zenrevik.ui.fragment.CommonSecondOnlineFragment;
import cn.zenrevik.ui.fragment.DownloadManageFragment;
import cn.zenrevik.ui.fragment.FmContentFragment;
import cn.zenrevik.ui.fragment.FmProgramListFragment;
import cn.zenrevik.ui.fragment.FmRadioFragemnt;
import cn.zenrevik.ui.fragment.KwFragmentController;
import cn.zenrevik.ui.fragment.LocalHomeFragment;
import cn.zenrevik.ui.fragment.LocalMusicFragment;
import cn.zenrevik.ui.fragment.MineFragment;
import cn.zenrevik.ui.fragment.MvFragment;
import cn.zenrevik.ui.fragment.MyMusicFragment;
import cn.zenrevik.ui.fragment.NowPlayingFMFragment;
import cn.zenrevik.ui.fragment.NowPlayingFrg;
import cn.zenrevik.ui.fragment.NowPlayingRadioFrg;
import cn.zenrevik.ui.fragment.OnlineMVFragment;
import cn.zenrevik.ui.fragment.OnlineMusicFragment;
import cn.zenrevik.ui.fragment.OnlineRecommendFragment;
import cn.zenrevik.ui.fragment.PathFragment;
import cn.zenrevik.ui.fragment.RecentlyFragment;
import cn.zenrevik.ui.fragment.SearchFragment;
import cn.zenrevik.ui.fragment.SearchResultFragment;
import cn.zenrevik.ui.fragment.SkinPickerFragment;
import cn.zenrevik.ui.fragment.SongListFragment;
import cn.zenrevik.ui.fragment.SoundEffectSettingHomeFragment;
import cn.zenrevik.ui.fragment.tap.LibRootFragment;
import cn.zenrevik.ui.fragment.tap.MusicLibPayFragment;
import cn.zenrevik.ui.fragment.tap.RadioFragment;
import cn.zenrevik.ui.web.ActionH5Fragment;
import cn.zenrevik.ui.web.WebPayFragment;

import java.util.List;

/**
 * Static navigation helpers; holds no instance state, and every method reads or writes only
 * bundles, the fragment controller and module managers.
 */
public class JumpUtils {
	private static final String TAG = "JumpUtils";

	/**
	 * Numeric ids passed as KEY_ID values; only ID_MUSIC_LIB is read in this class, by
	 * PAGE_MUSIC_RECOMMENT.
	 */
	public static final long ID_MUSIC_RADIO = 161; // 音乐电台
	public static final long ID_AUDIO_RADIO = 160; // 听说电台
	public static final long ID_RADIO = 71; // fm电台主页
	public static final long ID_MUEIC_ZONE = 148; // 音乐专区
	public static final long ID_VIP_BOOK = 138; // VIP有声书
	public static final long ID_AUDIO_CONTENT = 72; // 听说资讯
	public static final long ID_LIB_BILLBOARD = 162; //在线首页-排行榜
	public static final long ID_LIB_SONGLIST = 163; //在线首页-分类歌单
    public static final long ID_MUSIC_LIB = 219;   // 在线首页 - 精选

	/**
	 * Page ids accepted by jump(int) and jump(int, SourceType); each is also stored under
	 * KEY_PAGE. Ids 7, 8 and 9 have no case in that switch, so jumping to them shows nothing.
	 */
	public static final int PAGE_MUSIC_PAYLIB = 0;//付费音乐馆
	public static final int PAGE_MUSIC_RECOMMENT = 1;//今日乐推首页
	public static final int PAGE_RADIO = 2;//电台首页
	public static final int PAGE_MUSIC_LIB = 3;//音乐库
	public static final int PAGE_LOCAL = 4;//本地歌曲
	public static final int PAGE_MINE = 5;//我的页面
	public static final int PAGE_NOW_PLAYING = 6;//播放界面
	public static final int PAGE_MV = 7;//视频界面
	public static final int PAGE_SEARCH = 8;//搜索界面
	public static final int PAGE_SEARCH_RESULT = 9;//搜索结果界面
	public static final int PAGE_DOWNLOAD_MANAGE = 10;//下载管理界面
	public static final int PAGE_SOUND_EFFECT = 11;//音效设置
	public static final int PAGE_SKIN_PICKER = 12;//皮肤选择页
	public static final int PAGE_MY_MUSIC = 13;//我的音乐页
	public static final int PAGE_BILLBOARD = 14;//排行榜
	public static final int PAGE_SONGLIST = 15;//分类歌单

	/**
	 * Bundle keys shared between these helpers and the fragments that read the bundles; changing a
	 * value here changes what every reader must look up.
	 */
	public static final String KEY_URL = "key_url";
	public static final String KEY_NAME = "key_name";
	public static final String KEY_PAGE = "key_page";
	public static final String KEY_TYPE = "key_type";
	public static final String KEY_KEY = "key_key";
	public static final String KEY_ID = "key_id";
	public static final String KEY_INDEX = "key_index";
	/**
	 * Holds the whole BaseQukuItem, put into the bundle by jump(BaseQukuItem, SourceType, int).
	 */
	public static final String KEY_BEAN = "key_bean";//bean序列号的bundle key
	/**
	 * KEY_ALBUM and KEY_ARTIST are also used as values: stored under KEY_KEY and passed as the
	 * OnlineExtra subtitle by play().
	 */
	public static final String KEY_ALBUM = "album";
	public static final String KEY_ARTIST = "artist";
	public static final String KEY_CHANNEL = "key_channel";
	public static final String KEY_DIGEST = "key_digest";
	public static final String KEY_SONG_COUNT = "key_song_count";
	public static final String KEY_PLAY_COUNT = "key_play_count";
	//fm电台频道 声音频道
	public static final String KEY_FM_NAME = "key_fm_name";
	public static final String KEY_FM_KEY = "key_fm_key";
	public static final String KEY_CLASSIFY = "classify";
	public static final String KEY_AUDIOAD_ICON = "key_audioad_icon";

	//fm电台电台详情页
	public static final String KEY_FM_SHOW_LCOATION_LIST = "key_fm_show_location_list";

	//歌单
	public static final String KEY_MUSIC_LIST_TYPE = "key_music_list_type";
	public static final String KEY_MUSIC_LIST_NAME = "key_music_list_name";
	public static final String KEY_MUSIC_LIST_PATH = "key_music_list_path";
	public static final String KEY_MUSIC_LIST_SHOW_NAME = "key_music_list_show_name";

	public static final String KEY_SHOW_QUESTIONS = "key_show_questions";
	public static final String KEY_MUSIC_BAG_PATH_FROM = "key_musicbag_path_from";
	public static final String KEY_MUSIC_BAG_MUSIC = "key_musicbag_music";

	public static final String KEY_IS_ALL_LOCAL_MUSIC = "key_is_all_local_music";
    /**
     * Key under which a SourceType breadcrumb travels; its value equals the "key_source" literal
     * used in the MusicList jumps, so readers of either find the same entry.
     */
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_AUTO_PLAY = "key_auto_play";
    public static final String KEY_TAG_NAME = "key_tag_name";
	public static final String KEY_HIDE_TOP = "key_hide_top";

	/**
	 * Fragment tags passed to showFragment; several callers append a name or id to TAG_SONGLIST to
	 * make a per-item tag.
	 */
	public static final String TAG_BILLBORAD = "billborad";
	public static final String TAG_SONGLIST = "songlist";
	public static final String TAG_ARISTE = "aritst";
	public static final String TAG_NOW_PLAYING = "NowPlaying";
	public static final String TAG_SEARCH_RESULT = "SearchResult";
	public static final String TAG_VIOCE_SEARCH = "VoiceSearch";
	public static final String TAG_LOCAL_MUSIC_LIST = "LocalMusicList";
	public static final String TAG_LOCAL_DISK_LIST = "LocalDiskList";
	public static final String TAG_MUSIC_QUKU = "Musicquku";
	public static final String TAG_CHECK_UPDATE = "CheckUpdate";
	public static final String TAG_FM_HOME = "fm_home";
	public static final String TAG_FM_CONTENT = "fm_content";
	public static final String TAG_FM_PROGRAM = "fm_program";
	public static final String TAG_MV = "mv";
	public static final String TAG_BATCH_OPERATE = "BatchOperate";
	public static final String TAG_CAR_SOUND_EFFECT_SETTING = "CarSoundEffectSetting";



	/**
	 * 跳到相应fragment
	 * @param pageId 页面id
	 */
	public static void jump(int pageId){
		// Opens the page with no parent source, so pages that extend the source start from ROOT or
		// from the page's own name.
		jump(pageId, null);
	}

	/**
	 * Maps a page id to a fragment class and tag, filling the bundle per page; most cases fall
	 * through to the single showFragment call at the end, while now-playing and skin picker show
	 * and log inside their cases and return.
	 */
	public static void jump(int pageId, SourceType oldSource){
		// Gate against repeated taps; when it reports false nothing is shown or logged.
		if (!MultiOperationUtil.isCanToClick())
			return;
		String tabStr = null;
		Class cls = null;
		SourceType type = null;
		// KEY_PAGE is written before the switch, so every shown page receives its own id.
		Bundle b = new Bundle();
		b.putInt(KEY_PAGE, pageId);
		switch (pageId){
			case PAGE_LOCAL:
				// A SourceType is constructed from oldSource when given, otherwise from ROOT; the
				// LOCAL name is appended and the result is what goes under KEY_SOURCE.
				type = oldSource != null ? new SourceType(oldSource) : new SourceType(SourceType.ROOT);
				b.putSerializable(KEY_SOURCE, type.append(SourceType.LOCAL.getName()));
				tabStr = SourceType.LOCAL.getName();
				cls = LocalHomeFragment.class;
				break;
			case PAGE_MUSIC_RECOMMENT:
				type = SourceType.RECOMMEND;
				b.putSerializable(KEY_SOURCE, type);
				b.putLong(KEY_ID, JumpUtils.ID_MUSIC_LIB);
				b.putSerializable(KEY_TYPE, OnlineType.LIBRARY_TEMPLATE_AREA);
				b.putBoolean(KEY_AUDIOAD_ICON, true);
				tabStr = SourceType.RECOMMEND.getName();
				cls = OnlineRecommendFragment.class;
				break;
			case PAGE_MUSIC_LIB: //在线音乐
				type = SourceType.MUSIC_LIB;
				b.putSerializable(KEY_SOURCE, type);
				tabStr = SourceType.MUSIC_LIB.getName();
				cls = LibRootFragment.class;
				break;
			case PAGE_MUSIC_PAYLIB:
				type = SourceType.PAY_LIB;
				b.putSerializable(KEY_SOURCE, type);
				tabStr = SourceType.PAY_LIB.getName();
				cls = MusicLibPayFragment.class;
				break;
			case PAGE_RADIO:
				type = SourceType.RADIO;
				b.putSerializable(KEY_SOURCE, type);
				tabStr = SourceType.RADIO.getName();
				cls = RadioFragment.class;
				break;
			case PAGE_MINE:
				type = SourceType.MINE;
				b.putSerializable(KEY_SOURCE, type);
				tabStr = SourceType.MINE.getName();
				cls = MineFragment.class;
				break;
			// The source path becomes the caller's path (or ROOT) plus NOW_PLAYING, and it is
			// logged on every one of the three branches below.
			case PAGE_NOW_PLAYING:
				type = oldSource != null ? new SourceType(oldSource) : new SourceType(SourceType.ROOT);
				type = type.append(SourceType.NOW_PLAYING);
				b.putSerializable(KEY_SOURCE, type);
				// Music content goes to NowPlayingFrg only for a non-null, non-radio list with at
				// least one song; an empty list or a LIST_RADIO list goes to NowPlayingRadioFrg,
				// and any other play content goes to NowPlayingFMFragment.
				if (ModMgr.getPlayControl().getPlayContent() == PlayDelegate.PlayContent.MUSIC) {
					MusicList list = ModMgr.getPlayControl().getNowPlayingList();
					// Both music branches use the same TAG_NOW_PLAYING tag, so the song page and
					// the radio page share one tag.
					if (list != null && list.getType() != ListType.LIST_RADIO && list.size() > 0) {//音乐列表
						LogMgr.info(TAG, "testuser + jump: showFragment NowPlayingFrg");
						tabStr = TAG_NOW_PLAYING;
						cls = NowPlayingFrg.class;
						KwFragmentController.getInstance().showFragment(tabStr, cls, b);
						ServiceLogUtils.logClick(type.getPath(true), "OPEN_PAGE");
						return;
					} else {//电台
						tabStr = TAG_NOW_PLAYING;
						cls = NowPlayingRadioFrg.class;
						KwFragmentController.getInstance().showFragment(tabStr, cls, b);
						ServiceLogUtils.logClick(type.getPath(true), "OPEN_PAGE");
						return;
					}
				} else {//听说电台
					// The FM page uses its fully qualified class name as tag, unlike the music
					// pages.
					tabStr = NowPlayingFMFragment.class.getName();
					cls = NowPlayingFMFragment.class;
					KwFragmentController.getInstance().showFragment(tabStr, cls, b);
					ServiceLogUtils.logClick(type.getPath(true), "OPEN_PAGE");
					return;
				}
			case PAGE_DOWNLOAD_MANAGE:
				// With no oldSource the path starts at DOWNLOAD_MANAGE itself rather than at ROOT,
				// so the logged-style path is one level shorter.
				type = oldSource != null ? new SourceType(oldSource).append(SourceType.DOWNLOAD_MANAGE.getName()) : new SourceType(SourceType.DOWNLOAD_MANAGE.getName());
				b.putSerializable(KEY_SOURCE, type);
				tabStr = SourceType.DOWNLOAD_MANAGE.getName();
				cls = DownloadManageFragment.class;
			break;
			case PAGE_SOUND_EFFECT:
				type = oldSource != null ? new SourceType(oldSource).append(SourceType.SOUND_EFFECT_HOME) : new SourceType(SourceType.SOUND_EFFECT_HOME);
				b.putSerializable(KEY_SOURCE, type);
				tabStr = SourceType.SOUND_EFFECT.getName();
				cls = SoundEffectSettingHomeFragment.class;
				break;
			case PAGE_SKIN_PICKER:
				type = oldSource != null ? new SourceType(oldSource).append(SourceType.SKIN_PICKER) : new SourceType(SourceType.SKIN_PICKER);
				b.putSerializable(KEY_SOURCE, type);
				b.putSerializable(KEY_TYPE, OnlineType.SKIN_PICK);
				tabStr = SourceType.SKIN_PICKER.getName();
				cls = SkinPickerFragment.class;
				KwFragmentController.getInstance().showFragment(tabStr, cls, b);
				ServiceLogUtils.logClick(type.getPath(true), "OPEN_PAGE");
				return;
			// This case and the two after it pass oldSource through unchanged, so KEY_SOURCE may
			// hold null here.
			case PAGE_MY_MUSIC:
				type = oldSource;
				b.putSerializable(KEY_SOURCE, type);
				tabStr = SourceType.MY_MUSIC.getName();
				cls = MyMusicFragment.class;
				break;
			// Billboard and song-list pages get fixed id, type, digest and title values rather
			// than values from an item.
			case PAGE_BILLBOARD:
				type = oldSource;
				b.putSerializable(KEY_SOURCE, type);
				b.putLong(KEY_ID, 2L);
				b.putSerializable(KEY_TYPE, OnlineType.LIBRARY_SUBLIST);
				b.putString(KEY_DIGEST, "5");
				b.putString(KEY_NAME, "排行榜");
				tabStr = TAG_BILLBORAD;
				cls = CommonSecondOnlineFragment.class;
				break;
			case PAGE_SONGLIST:
				type = oldSource;
				b.putSerializable(KEY_SOURCE, type);
				b.putLong(KEY_ID, 2L);
				b.putSerializable(KEY_TYPE, OnlineType.LIBRARY_SONNGLIST);
				b.putString(KEY_NAME, "分类歌单");
				tabStr = TAG_SONGLIST;
				cls = SongListFragment.class;
				break;
			// Unhandled ids leave tabStr and cls null, so the guard below skips showFragment.
			default:
				break;
		}

		// Pages reaching this line are shown but not click-logged, unlike the now-playing and
		// skin-picker cases.
		if (tabStr != null && cls != null)
			KwFragmentController.getInstance().showFragment(tabStr, cls, b);
	}

	/**
	 * 跳转到本地
	 * @param currentList
	 */
	public static void jump(MusicList currentList, SourceType oldSource, SourceType oldPageSource){
		// Opens a local list. currentList and oldSource must be non-null, since both are
		// dereferenced, and oldSource's name becomes the fragment tag. A LIST_LOCAL_DISK list
		// whose display name is not "本地音乐" opens PathFragment; every other list opens
		// LocalMusicFragment.
		if (!MultiOperationUtil.isCanToClick()) {
			LogMgr.error("devuseropen", "频繁点击");
			return;
		}
		Bundle b = new Bundle();
		b.putString(JumpUtils.KEY_MUSIC_LIST_PATH, currentList.getDescription());
		b.putString(JumpUtils.KEY_MUSIC_LIST_SHOW_NAME, currentList.getDisplayName());
		if (oldPageSource != null)
			b.putSerializable("key_source", oldPageSource);
		b.putString(JumpUtils.KEY_MUSIC_LIST_NAME, currentList.getName());
		b.putSerializable(JumpUtils.KEY_MUSIC_LIST_TYPE, currentList.getType());
		Class cls = LocalMusicFragment.class;

		if (currentList.getType() == ListType.LIST_LOCAL_DISK && !currentList.getDisplayName().equals("本地音乐")) {
			cls = PathFragment.class;
		}
		KwFragmentController.getInstance().showFragment(oldSource.getName(), cls, b);
	}

	/**
	 * 跳转到我的页面
	 */
	public static void jumpToMyMusicList(MusicList currentList, SourceType oldSource, SourceType oldPageSource){
		// Same bundle as the local jump, but always opens LocalMusicFragment under the tag
		// "MyMusicList" plus oldSource's name, so it never collides with the plain-name tag used
		// there. For a source named "mine" the tag is "MyMusicListmine".
		if (!MultiOperationUtil.isCanToClick()) {
			LogMgr.error("devuseropen", "频繁点击");
			return;
		}
		Bundle b = new Bundle();
		b.putString(JumpUtils.KEY_MUSIC_LIST_PATH, currentList.getDescription());
		b.putString(JumpUtils.KEY_MUSIC_LIST_SHOW_NAME, currentList.getDisplayName());
        if (oldPageSource != null)
            b.putSerializable("key_source", oldPageSource);
		b.putString(JumpUtils.KEY_MUSIC_LIST_NAME, currentList.getName());
		b.putSerializable(JumpUtils.KEY_MUSIC_LIST_TYPE, currentList.getType());
		String tag = "MyMusicList";
		Class cls = LocalMusicFragment.class;

		KwFragmentController.getInstance().showFragment(tag+oldSource.getName(), cls, b);
	}

	/**
	 * No tap gate here, and KEY_SOURCE is always written, even when oldSource is null; the fixed
	 * TAG_LOCAL_MUSIC_LIST tag means every favorite list shares one tag.
	 */
	public static void jumpToFavoriteList(MusicList currentList, SourceType oldSource){
		Bundle b = new Bundle();
		b.putString(JumpUtils.KEY_MUSIC_LIST_PATH, currentList.getDescription());
		b.putString(JumpUtils.KEY_MUSIC_LIST_SHOW_NAME, currentList.getDisplayName());
		b.putSerializable(JumpUtils.KEY_SOURCE, oldSource);
		b.putString(JumpUtils.KEY_MUSIC_LIST_NAME, currentList.getName());
		b.putSerializable(JumpUtils.KEY_MUSIC_LIST_TYPE, currentList.getType());
		String tag = TAG_LOCAL_MUSIC_LIST;
		Class cls = LocalMusicFragment.class;
		KwFragmentController.getInstance().showFragment(tag, cls, b);
	}

	/**
	 * 跳转到在线歌单歌曲列表
	 * @param item
	 * @param source
	 */
	public static void jumpToSongList(BaseQukuItem item, SourceType source){
		// Only SongListInfo opens OnlineMusicFragment, under a per-name tag such as "songlistPop"
		// for an item named "Pop". Every other item type opens CommonSecondOnlineFragment under
		// the shared TAG_BILLBORAD tag, and types outside the two tag classes get no KEY_TYPE.
		Bundle b = new Bundle();
		b.putSerializable(JumpUtils.KEY_SOURCE, source);
		b.putLong(JumpUtils.KEY_ID, item.getId());
		String tagName;
		Class cls;
		if(item instanceof CategoryListInfo){//分类标签
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.TAG_LIST);
			tagName = TAG_BILLBORAD;
			cls = CommonSecondOnlineFragment.class;
		}else if(item instanceof TemplateAreaInfo){//精选标签
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.TAG_Template);
			tagName = TAG_BILLBORAD;
			cls = CommonSecondOnlineFragment.class;
		} else if (item instanceof SongListInfo) { //歌单
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.LIBRARY_SUBLIST);
			cls = OnlineMusicFragment.class;
			tagName = TAG_SONGLIST + item.getName();
			b.putString(JumpUtils.KEY_NAME, item.getName());
			KwFragmentController.getInstance().showFragment(tagName, cls, b);
			return;
		}else {
			tagName = TAG_BILLBORAD;
			cls = CommonSecondOnlineFragment.class;
		}
		b.putString(JumpUtils.KEY_NAME, item.getName());
		KwFragmentController.getInstance().showFragment(tagName, cls, b);
	}

	/**
	 * 跳转到在线MV列表
	 * @param list
	 * @param index
	 */
	public static void jumpMV(List<Music> list, int index){
		// Refuses with a toast when no network is reported; otherwise hands the list and start
		// index to MvFragment.
		if (!NetworkStateUtil.isAvaliable()){
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}
		MvFragment.playMV(list, index);
	}
	/**
	 * Main item dispatcher: fills the common keys once, then an instanceof chain chooses the
	 * fragment and type. Radio items play or toggle in place and never open a page.
	 * BaseQukuItemList is tested last, so any item matched by an earlier branch never reaches it,
	 * and an item of no listed type only gets a toast naming its class.
	 */
	public static void jump(BaseQukuItem item, SourceType source, int playIndex){
		if (!MultiOperationUtil.isCanToClick()) {
			return;
		}
		String tagName=null;
		Class cls=null;
		Bundle b = new Bundle();
		long id;
		id = item.getId();
		b.putLong(JumpUtils.KEY_ID, id);
		b.putInt(JumpUtils.KEY_INDEX, playIndex);
		b.putString(JumpUtils.KEY_NAME, item.getName());
		b.putSerializable(JumpUtils.KEY_SOURCE, source);
		b.putSerializable(JumpUtils.KEY_BEAN, item);
		b.putBoolean(JumpUtils.KEY_AUTO_PLAY, false);
		String digest= item.getDigest();
		// An empty or null digest is replaced by the item's default digest, so KEY_DIGEST is
		// filled whenever getDefaultDigest returns a value.
		b.putString(JumpUtils.KEY_DIGEST, TextUtils.isEmpty(digest) ? item.getDefaultDigest() : digest);
		if (item instanceof SongListInfo) {//歌单
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.LIBRARY_SUBLIST);
			cls = OnlineMusicFragment.class;
			tagName = TAG_SONGLIST + item.getName();
		}else if (item instanceof RadioInfo) {//电台
			// Network is checked only for radio; other item types open their pages offline.
			if (!NetworkStateUtil.isAvaliable()){
				ToastUtil.showDefault("没有网络无法播放");
				return;
			}
			String channelStr=null;
			boolean isEffectToLog=false;
			// Click logging for radio happens only when the source path contains the LOGGED_RADIO
			// or LOGGED_RADIO_OTHER name; a null source or null path disables it.
			if(source!=null){
				channelStr=source.getPath(true);
				if(channelStr!=null){
					if(channelStr.contains(SourceType.LOGGED_RADIO.getName()) ||
							channelStr.contains(SourceType.LOGGED_RADIO_OTHER.getName()) ){
						isEffectToLog=true;
					}
				}
			}
			RadioInfo t = (RadioInfo)item;
			//如果当前播放电台和点击的电台一致
			MusicList list = ModMgr.getPlayControl().getNowPlayingList();
			// When the now-playing list's count equals this radio's cid, the tap toggles: a
			// playing player is paused, any other status resumes with a toast; the log line is
			// written only if logging is enabled for this source.
			if (list!=null && list.getCount() == t.getCid()){
				boolean pauseState = ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING;
				String stateStr=null;
				if (pauseState) {
					ModMgr.getPlayControl().pause();
					stateStr="PAUSE";
				}else{
					ModMgr.getPlayControl().continuePlay();
					ToastUtil.showNormal(item.getName() + "继续播放", 0);
					stateStr="RESUME";
				}
				if(isEffectToLog==false){
					return;
				}
				ServiceLogUtils.logClick(channelStr,stateStr);
			}else{
				//播放新电台
				RadioXmlParser.currentRadioName = item.getName();
				RadioXmlParser.currentRadioId = item.getId();
				RadioXmlParser.currentRadioIndex = playIndex;
				// Without a source path the channel string falls back to the RADIO name so
				// playRadio always gets a non-null channel.
				if(channelStr==null){
					channelStr=SourceType.RADIO.getName();
				}
				ModMgr.getRadioMgr().playRadio(t.getCid(), item.getName(), channelStr);
				ToastUtil.showNormal(item.getName() + "开始播放", 0);
				if(isEffectToLog==true){
					ServiceLogUtils.logClick(channelStr, "PLAY");
				}
			}
			return;
		} else if (item instanceof ArtistInfo) {//歌手
			ArtistInfo artist = (ArtistInfo) item;
			// Local artists open the local list with list name "local.all" and LIST_LOCAL_ARTIST;
			// online artists and albums share LIBRARY_ARTIST_MUSIC_LIST and differ only by the
			// KEY_KEY value.
			if (artist.isLocal()) {//本地
				b.putString(JumpUtils.KEY_MUSIC_LIST_SHOW_NAME, item.getName());
				b.putString(JumpUtils.KEY_MUSIC_LIST_NAME, "local.all");
				b.putSerializable(JumpUtils.KEY_MUSIC_LIST_TYPE, ListType.LIST_LOCAL_ARTIST);
				cls = LocalMusicFragment.class;
				tagName = TAG_SONGLIST + item.getName();
			}else {
				b.putString(JumpUtils.KEY_KEY, JumpUtils.KEY_ARTIST);
				b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
				cls = OnlineMusicFragment.class;
				tagName = TAG_SONGLIST + item.getName();
			}
		} else if (item instanceof AlbumInfo) {//专辑
			b.putString(JumpUtils.KEY_KEY, JumpUtils.KEY_ALBUM);
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
			cls = OnlineMusicFragment.class;
			tagName = TAG_SONGLIST + item.getName();
		} else if (item instanceof TemplateAreaInfo) { //精选
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.TAG_Template);
			cls = OnlineMusicFragment.class;
			tagName = TAG_SONGLIST + item.getName();
		} else if (item instanceof CategoryListInfo) {//标签页
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.TAG_LIST);
			cls = OnlineMusicFragment.class;
			tagName = TAG_SONGLIST + item.getName();
		}else if(item instanceof MvPlInfo){
			tagName = "mvplaylist" + item.getName();
			cls = OnlineMVFragment.class;
		}else if (item instanceof DailyRecommendInfo){//每日推荐歌单引导获取当日歌单列表
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.LIBRARY_DAILY_RECOMMEND_LIST);
			cls = OnlineMusicFragment.class;
			tagName = "dailyrecommend_list" + item.getName();
		}else if(item instanceof BillboardInfo){//排行榜歌单引导获取排行查列表
			// getTabList must be non-null here; when it has tabs, the first tab's id replaces the
			// item id written earlier under KEY_ID, and with no tabs the item id stays.
			List<TabInfo> list = ((BillboardInfo)item).getTabList();
			if (list.size() > 0){
				TabInfo info = list.get(0); //取第一条
				b.putLong(KEY_ID, info.getId());
			}
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.LIBRARY_SUBLIST);
			cls = OnlineMusicFragment.class;
			tagName = "dailyrecommend_list" + item.getName();
		} else if(item instanceof BaseQukuItemList){
			b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.LIBRARY_SUBLIST);
			cls = CommonSecondOnlineFragment.class;
			tagName = TAG_SONGLIST + item.getName();
		} else {
			ToastUtil.showDefault("暂时不支持" + item.getClass().getSimpleName());
			return;
		}
		KwFragmentController.getInstance().showFragment(tagName, cls, b);
	}

	/**
	 * Shortcut for a typed search: no auto-play, play count 0, not voice.
	 */
	public static void jumpToSearchResult(String key, SourceType source) {
		jumpToSearchResult(key, false, 0, source);
	}

	public static void jumpToSearchResult(String key, boolean autoPlay, int playCount, SourceType source) {
		jumpToSearchResult(key, autoPlay, playCount, false,source);
	}

	/**
	 * Same as the typed overload but flagged as voice, which changes the log type and the default
	 * source.
	 */
	public static void jumpToVioceSearchResult(String key, boolean autoPlay, int playCount, SourceType source) {
		jumpToSearchResult(key, autoPlay, playCount, true, source);
	}

	/**
	 * Records history and writes the search log before any navigation, so both happen on every
	 * call; there is no tap gate. A null source becomes VOICE_SEARCH or SEARCH by the voice flag.
	 */
	public static void jumpToSearchResult(String key, boolean autoPlay, int playCount, boolean isVoice, SourceType source) {
		//添加搜索关键字记录
		ModMgr.getSearchMgr().addHistory(key);

		//记录搜索日志
		ServiceLogUtils.logSearch(isVoice ? SearchLog.LogType.VoiceSearch : SearchLog.LogType.Search, key);


		Bundle b = new Bundle();
		b.putString(KEY_KEY, key);
		b.putBoolean(KEY_AUTO_PLAY, autoPlay);
		if (source == null) {
			source = isVoice ? SourceType.VOICE_SEARCH : SourceType.SEARCH;
		}
		b.putSerializable(KEY_SOURCE, source);
		b.putInt(KEY_PLAY_COUNT, playCount);
		// An MvFragment on top is popped twice and a SearchResultFragment once before the result
		// page is shown under TAG_SEARCH_RESULT.
		BaseKuwoFragment activeFragment = KwFragmentController.getInstance().getTopFragment();
		if (activeFragment instanceof MvFragment){
			KwFragmentController.getInstance().back();
			KwFragmentController.getInstance().back();
		} else if (activeFragment instanceof SearchResultFragment) {
			KwFragmentController.getInstance().back();
		}
		KwFragmentController.getInstance().showFragment(TAG_SEARCH_RESULT, SearchResultFragment.class, b);
	}

	/**
	 * 跳转到搜索界面
	 */
	public static void jumpToSearch(SourceType oldSource) {
		// The search page's source is always the caller's path (or ROOT) plus SEARCH, and the same
		// path is click-logged after the page is shown.
		if (!MultiOperationUtil.isCanToClick())
			return;
		SourceType temp = oldSource != null ? new SourceType(oldSource).append(SourceType.SEARCH) : new SourceType(SourceType.ROOT).append(SourceType.SEARCH);
		Bundle b = new Bundle();
		b.putSerializable(KEY_SOURCE, temp);
		KwFragmentController.getInstance().showFragment(SourceType.SEARCH.getName(), SearchFragment.class, b);
		ServiceLogUtils.logClick(temp.getPath(true), "OPEN_PAGE");
	}

	/**
	 * 跳转到最近播放列表
	 */
	public static void jumpToRecentlyMusic(SourceType oldSource) {
		// newSource is built only for the click log; the fragment itself is shown with a null
		// bundle and receives no source.
		SourceType newSource = oldSource != null ? new SourceType(oldSource).append(SourceType.RECENTLY_PLAYED.getName()) : new SourceType(SourceType.RECENTLY_PLAYED.getName());
		// RECENTLY_PLAYED's name is the tag.
		KwFragmentController.getInstance().showFragment(SourceType.RECENTLY_PLAYED.getName(), RecentlyFragment.class, null);
		ServiceLogUtils.logClick(newSource.getPath(true), "OPEN_PAGE");
	}

	/**
	 * Opens the VIP pay page at the URL from UrlManagerUtils with no name, so no query part is
	 * appended, the questions entry enabled and the default WEB_PAY tag.
	 */
	public static void JumpToWebVipPayFragment(String key, Music music) {
		JumpToWebViewPayFragmentBase(UrlManagerUtils.buildOpenVipUrl().toString(), null, true, key, null, music);
	}


	/**
	 * The tag is WebPayFragment's class name plus the static counter, read before it is
	 * incremented, so each call in a process uses a new tag: index 3 gives suffix 3 and leaves the
	 * counter at 4.
	 */
	public static void JumpToCommonQuestions(String url) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URL, url);
		bundle.putString(KEY_NAME, "常见问题");
		String tag = WebPayFragment.class.getName() + WebPayFragment.fTagIndex++;
		//跳转到fragment
		KwFragmentController.getInstance().showFragment(tag, WebPayFragment.class, bundle);
	}

	/**
	 * When both URL and name are non-empty, name is appended as a query part: URL "x?a=1" with
	 * name "b=2" becomes "x?a=1&b=2", while URL "x" becomes "x?b=2". A non-null key yields a
	 * source of key plus WEB_PAY and its path; a null key leaves both null in the bundle. A null
	 * fragmentTag falls back to the WEB_PAY name.
	 */
	public static void JumpToWebViewPayFragmentBase(String URL, String name,
													boolean showQuestion, String key,
													String fragmentTag, Music music) {
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(URL)) {
			URL += (URL.contains("?") ? "&" : "?");
			URL += name;
		}
		LogMgr.debug("xsp", URL);

		SourceType source = null;
		String path = null;
		if (key != null) {
			source = new SourceType(key).append(SourceType.WEB_PAY);
			path = source.getPath(true);
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URL, URL);
		bundle.putString(KEY_NAME, name);
		bundle.putBoolean(KEY_SHOW_QUESTIONS, showQuestion);
		bundle.putString(KEY_MUSIC_BAG_PATH_FROM, path);
		bundle.putSerializable(KEY_MUSIC_BAG_MUSIC, music);
		bundle.putSerializable(KEY_SOURCE, source);

		if(fragmentTag == null){
			fragmentTag = SourceType.WEB_PAY.getName();
		}
		//跳转到fragment
		KwFragmentController.getInstance().showFragment(fragmentTag, WebPayFragment.class, bundle);
	}

	/**
	 * Returns "" for a null source, otherwise the source's getPath(true) result.
	 */
	public static String changeToSource(SourceType oldSource){
		String path = "";
		if(oldSource != null) {
			path = oldSource.getPath(true);
		}
		return path;
	}
	/**
	 * Calls getHistoryList on a KwThreadPool thread and ignores the result, keeping that call off
	 * the caller's thread.
	 */
	public static void jumpOnStart(){
		KwThreadPool.runThread(new Runnable() {
			@Override
			public void run() {
				ModMgr.getSearchMgr().getHistoryList();
			}
		});
	}

	/**
	 * The int id is widened to long for KEY_ID; every artist list shares TAG_ARISTE.
	 */
	public static void jumpAritst(int id, SourceType source) {
		if (!MultiOperationUtil.isCanToClick()) {
			LogMgr.error("devuseropen", "频繁点击");
			return;
		}
		Bundle b = new Bundle();
		b.putSerializable(JumpUtils.KEY_SOURCE,source);
		b.putLong(JumpUtils.KEY_ID, id);
		b.putSerializable(JumpUtils.KEY_TYPE, OnlineType.LIBRARY_ARTIST_LIST);
		b.putString(JumpUtils.KEY_NAME, "歌手");
		KwFragmentController.getInstance().showFragment(TAG_ARISTE, ArtistFragment.class, b);
	}

    /**
     * 跳转到通用二级目录， 点击第二级过来的页面
     * @param name
     * @param id
     * @param digest
     * @param type
     * @param source
     */
	public static void jumpCommonSecondLibPage(String name, long id, String digest, OnlineType type, SourceType source) {
        // The display name doubles as the fragment tag, so two second-level pages with the same
        // name share a tag.
        Bundle bundle = new Bundle();
        bundle.putSerializable(JumpUtils.KEY_SOURCE, source);
        bundle.putLong(JumpUtils.KEY_ID, id);
        bundle.putSerializable(JumpUtils.KEY_TYPE, type);
        bundle.putString(JumpUtils.KEY_DIGEST, digest);
        bundle.putString(JumpUtils.KEY_NAME, name);

        KwFragmentController.getInstance().showFragment(name, CommonSecondOnlineFragment.class, bundle);
	}

	//主页点击左上角图标 toback
	public static void onClickTopHomeIcon(Activity activity) {
		// moveTaskToBack(true) sends the whole task to the background instead of closing the
		// activity; a null activity is ignored.
		if(activity == null){
			return;
		}
		activity.moveTaskToBack(true);
	}



	/**
	 * Reuses TAG_SEARCH_RESULT for ArtistResultFragment and sets KEY_HIDE_TOP, with the artist
	 * name under KEY_KEY.
	 */
	public static void jumpToArtistResult(String name, long id, SourceType source) {
		Bundle b = new Bundle();
		b.putString(JumpUtils.KEY_KEY, name);
		b.putLong(JumpUtils.KEY_ID, id);
		b.putSerializable(JumpUtils.KEY_SOURCE, source);
		b.putBoolean(JumpUtils.KEY_HIDE_TOP, true);
		KwFragmentController.getInstance().showFragment(JumpUtils.TAG_SEARCH_RESULT, ArtistResultFragment.class, b);
	}

	/**
	 * Plays a song list, billboard, artist, album or daily recommendation directly by fetching its
	 * music list through OnlineTask; any other item type goes to jump(item, source, playIndex)
	 * instead. There is no tap gate or network check here. For the handled types source must be
	 * non-null, since its path is read.
	 */
	public static void play(BaseQukuItem item, SourceType source, int playIndex) {
		Bundle bundle = new Bundle();
		OnlineExtra extra = null;
		String digest = "";
		String subtitle = "";
		long id = item.getId();
		OnlineType type;
		bundle.putLong(JumpUtils.KEY_ID, id);
		bundle.putString(JumpUtils.KEY_NAME, item.getName());
		List<TabInfo> list;
		if (item instanceof SongListInfo) {
			digest = ((SongListInfo)item).getDigest();
			type = OnlineType.LIBRARY_SUBLIST;
		} else if (item instanceof BillboardInfo) {//排行榜歌单引导获取排行查列表
			// Billboards use digest "2" and, when tabs exist, the first tab's id instead of the
			// item id; daily recommendations keep digest "" and no subtitle.
			digest = "2";
			type = OnlineType.LIBRARY_SUBLIST;
			list = ((BillboardInfo)item).getTabList();
			if(list.size() > 0){
				TabInfo info = list.get(0);
				id = info.getId();
			}
		} else if (item instanceof ArtistInfo) {//歌手
			digest = ((ArtistInfo)item).getDigest();
			type = OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
			subtitle = JumpUtils.KEY_ARTIST;
		} else if (item instanceof AlbumInfo) {//专辑
			digest = ((AlbumInfo)item).getDigest();
			type = OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
			subtitle = JumpUtils.KEY_ALBUM;
		} else if (item instanceof DailyRecommendInfo){//每日推荐歌单引导获取当日歌单列表
			type = OnlineType.LIBRARY_DAILY_RECOMMEND_LIST;
		} else {
			jump(item, source, playIndex);
			return;
		}
		String name = source.getPath(true);
		// An empty digest is replaced by "8" only when the source path contains the
		// DIGEST_FALLBACK name; a null digest counts as empty for TextUtils.isEmpty.
		if(TextUtils.isEmpty(digest) && name != null && name.contains(SourceType.DIGEST_FALLBACK.getName())){
			digest = "8";
		}
		extra = OnlineExtra.create(id, digest, type);
		extra.setSubtitle(subtitle);

		// The callback reads playIndex, which stays effectively final because the method never
		// reassigns it; a failure only shows a toast.
		OnlineTask.get(0, 100, extra, new PModule.GetCallback() {
			@Override
			public void onSuccess(PModule pModule) {
				MusicList list = pModule.getMusicList();
				// playIndex selects the starting song.
				ModMgr.getPlayControl().play(list, playIndex);
			}

			@Override
			public void onFail() {
				ToastUtil.showDefault("加载失败");
			}
		}, false, true);
	}

	/**
	 * Opens a billboard list with fixed MUSIC_LIB source, index -1, digest "2" and no auto-play;
	 * the tag is TAG_SONGLIST plus the name, e.g. "songlistTop".
	 */
	public static void jumpToBillboardList(long id, String name) {
		Bundle bundle = new Bundle();
		bundle.putLong(JumpUtils.KEY_ID, id);
		bundle.putInt(JumpUtils.KEY_INDEX, -1);
		bundle.putString(JumpUtils.KEY_NAME, name);
		bundle.putSerializable(JumpUtils.KEY_SOURCE, SourceType.MUSIC_LIB);
		bundle.putBoolean(JumpUtils.KEY_AUTO_PLAY, false);
		bundle.putString(JumpUtils.KEY_DIGEST, "2");
		bundle.putSerializable(JumpUtils.KEY_TYPE, OnlineType.LIBRARY_SUBLIST);
		KwFragmentController.getInstance().showFragment(JumpUtils.TAG_SONGLIST + name, OnlineMusicFragment.class, bundle);
	}

	/**
	 * 跳转大屏，oldSource可能为空
	 * @param oldSource
	 */
	public static void jumpToActionH5Fragment(SourceType oldSource) {
		// Opens the H5 page at its default URL.
		jumpToActionH5Fragment(oldSource, null);
	}

	/**
	 *
	 * @param oldSource
	 * @param url 可能为空
	 */
	public static void jumpToActionH5Fragment(SourceType oldSource, String url){
		// A url that StringUtils.isNotEmpty rejects is replaced by the built-in default, so the
		// page always gets a URL. The source is stored and click-logged only when oldSource is
		// non-null, as its path, "->" and the ACTION_H5 name.
		Bundle b = new Bundle();
		if (!StringUtils.isNotEmpty(url)) {
			url = "https://h5app.example/m/car/index.html";
		}
		b.putString(JumpUtils.KEY_URL, url);
		if (oldSource != null){
			b.putSerializable(JumpUtils.KEY_SOURCE,oldSource);
		}
		KwFragmentController.getInstance().showFragment(SourceType.ACTION_H5.getName(), ActionH5Fragment.class, b);
		if(oldSource != null){
			ServiceLogUtils.logClick(oldSource.getPath(true) + "->" + SourceType.ACTION_H5.getName(), "OPEN_PAGE");
		}
	}

	/**
	 * 跳转到FmContentFragment
	 */
	public static void jumpToFmContent(FMLocation location, boolean showList, SourceType oldSource) {
		// Without a location only the show-list flag and source are set, with no type, name or
		// key; with one, the type is FM_LOCAL_CONTENT and its name and key are added.
		Bundle b = new Bundle();
		b.putBoolean(KEY_FM_SHOW_LCOATION_LIST, showList);
		b.putSerializable(KEY_SOURCE, oldSource);
		if(location != null){
			b.putSerializable(KEY_TYPE, OnlineType.FM_LOCAL_CONTENT);
			b.putString(KEY_FM_NAME, location.getName());
			b.putInt(KEY_FM_KEY, location.getKey());
		}
		KwFragmentController.getInstance().showFragment(TAG_FM_CONTENT, FmContentFragment.class, b);
	}

	/**
	 * A category key of 95 selects FM_COLLECT_CONTENT; any other key selects FM_CATEGORY_CONTENT.
	 * Both FM content jumps share TAG_FM_CONTENT.
	 */
	public static void jumpToFmContent(FmCategory category, SourceType oldSource) {
		if(category == null){
			return;
		}
		Bundle b = new Bundle();
		b.putBoolean(KEY_FM_SHOW_LCOATION_LIST, false);
		b.putSerializable(KEY_SOURCE, oldSource);


		if(category != null){
			b.putSerializable(KEY_TYPE, category.getKey() == 95 ? OnlineType.FM_COLLECT_CONTENT : OnlineType.FM_CATEGORY_CONTENT);
			b.putString(KEY_FM_NAME, category.getName());
			b.putInt(KEY_FM_KEY, category.getKey());
		}
		KwFragmentController.getInstance().showFragment(TAG_FM_CONTENT, FmContentFragment.class, b);
	}

	/**
	 * 跳转到FMHomeFragment
	 */
	public static void jumpToFmHome(SourceType oldSource) {
		// Source may be null and is stored as given.
		Bundle b = new Bundle();
		b.putSerializable(KEY_SOURCE, oldSource);
		KwFragmentController.getInstance().showFragment(TAG_FM_HOME, FmRadioFragemnt.class, b);
	}

	/**
	 * Shown with a null bundle; the page gets no source or arguments.
	 */
	public static void jumpToFmProgram() {
		KwFragmentController.getInstance().showFragment(TAG_FM_PROGRAM, FmProgramListFragment.class, null);

	}

	public static void jumpToCheckUpdate() {
		KwFragmentController.getInstance().showFragment(TAG_CHECK_UPDATE, CheckUpdateFragment.class, null);
	}

	/**
	 * A null list type aborts; the album argument is stored under the show-name key.
	 */
	public static void jumpToBatchOperate(ListType type, String name, String album, String path) {
		if (type == null) {
			return;
		}

		Bundle b = new Bundle();
		b.putSerializable(KEY_MUSIC_LIST_TYPE, type);
		b.putString(KEY_MUSIC_LIST_NAME, name);
		b.putString(KEY_MUSIC_LIST_SHOW_NAME, album);
		b.putString(KEY_MUSIC_LIST_PATH, path);

		KwFragmentController.getInstance().showFragment(TAG_BATCH_OPERATE, BatchOperationFragment.class, b);
	}

	/**
	 * Acts only when the push flag is true. An empty content string gives song-list id 0, while a
	 * non-numeric one aborts before any log is sent. The click log goes out before navigation, and
	 * the page auto-plays with digest "8".
	 */
	public static void jumpToPushSonglist(Bundle pushBundle) {
		boolean hitKey = pushBundle.getBoolean("cn.zenrevik.kwmusiccar.PushHandler", false);
		LogMgr.debug("push","pushKey: "+hitKey);
		if(!hitKey)
			return;
		long songlistId;
		String stringId = pushBundle.getString("PushHandler.content");
		if (!TextUtils.isEmpty(stringId)) {
			try {
				songlistId = Long.parseLong(stringId);
			} catch (Exception e) {
				return;
			}
		} else {
			songlistId = 0;
		}
		long pushId = pushBundle.getLong("PushHandler.pushid", 0);
		PushHandler.sendPushLog("click", 0, pushId, null);
		// A missing title still works in the tag, since concatenating null yields "songlistnull".
		String title = pushBundle.getString("PushHandler.title");
		Bundle b = new Bundle();
		b.putLong(KEY_ID, songlistId);
		b.putInt(KEY_INDEX, -1);
		b.putString(KEY_NAME, title);
		b.putSerializable(KEY_SOURCE, SourceType.PUSH);
		b.putBoolean(KEY_AUTO_PLAY, true);
		b.putString(KEY_DIGEST, "8");
		b.putSerializable(KEY_TYPE, OnlineType.LIBRARY_SUBLIST);
		LogMgr.debug("pushdevuser",
				"ys:|pushID=" + pushId + " pushTitle=" + title + " pushContent=" + songlistId);
		// Only an MvFragment on top is popped, once, before the song list is shown.
		BaseKuwoFragment activeFragment = KwFragmentController.getInstance().getTopFragment();
		if (activeFragment instanceof MvFragment) {
			KwFragmentController.getInstance().back();
		}
		KwFragmentController.getInstance().showFragment(TAG_SONGLIST + title, OnlineMusicFragment.class, b);
	}

	/**
	 * Opens the car sound-effect detail page with a null bundle.
	 */
	public static void jumpToCarSoundEffectSettingDetail() {
		KwFragmentController.getInstance().showFragment(TAG_CAR_SOUND_EFFECT_SETTING, CarEffectSettingDetailFragment.class, null);
	}

	/**
	 * 播放FM列表中点击的一项并打开播放页；list中不是FMContent的项被略过
	 */
	public static void jumpToPlayFragment(BaseQukuItem item, List<BaseQukuItem> list, SourceType source) {
		// Keeps only FMContent entries, in order, and index becomes the clicked item's position
		// among them, matched by reference: for [A (not FM), B, C] with C clicked, fms is [B, C]
		// and index is 1. An item not found leaves index 0; an empty result with an FMContent item
		// plays that item alone.
		List<cn.zenrevik.base.bean.FMContent> fms = new java.util.ArrayList<>();
		int index = 0;
		if (list != null) {
			for (BaseQukuItem it : list) {
				if (it instanceof cn.zenrevik.base.bean.FMContent) {
					if (it == item) {
						index = fms.size();
					}
					fms.add((cn.zenrevik.base.bean.FMContent) it);
				}
			}
		}
		if (fms.isEmpty() && item instanceof cn.zenrevik.base.bean.FMContent) {
			fms.add((cn.zenrevik.base.bean.FMContent) item);
		}
		if (fms.isEmpty()) {
			return;
		}
		// The now-playing page opens only when playFMList reports true, and that jump is itself
		// subject to the tap gate.
		if (ModMgr.getPlayControl().playFMList(fms, index, source != null ? source.getName() : null)) {
			jump(PAGE_NOW_PLAYING, source);
		}
	}

	/**
	 * 打开在线歌手或专辑的歌曲页：bundle里有title、bdid和onlineType（ALBUM_DETAIL为专辑，否则为歌手）
	 */
	public static void jumpToOnlineFragment(Bundle bundle) {
		// A missing or non-numeric "bdid" makes parseLong throw NumberFormatException, which is
		// logged, and id stays 0. "onlineType" is compared by identity with
		// LIBRARY_ALBUM_MUSIC_LIST; an empty title falls back to "专辑" or "歌手".
		if (bundle == null) {
			return;
		}
		long id = 0;
		try {
			id = Long.parseLong(bundle.getString("bdid"));
		} catch (NumberFormatException e) {
			LogMgr.logException(e);
		}
		String title = bundle.getString("title");
		boolean isAlbum = bundle.getSerializable("onlineType") == OnlineType.LIBRARY_ALBUM_MUSIC_LIST;
		jumpToOnlineMusicList(id, TextUtils.isEmpty(title) ? (isAlbum ? "专辑" : "歌手") : title, isAlbum ? KEY_ALBUM : KEY_ARTIST);
	}

	/**
	 * Artist detail by id with the generic title and the artist key.
	 */
	public static void jumpToArtistDetail(long id) {
		jumpToOnlineMusicList(id, "歌手", KEY_ARTIST);
	}

	/**
	 * Album detail by id with the generic title and the album key.
	 */
	public static void jumpToAlbumDetail(long id) {
		jumpToOnlineMusicList(id, "专辑", KEY_ALBUM);
	}

	/**
	 * The tag joins TAG_SONGLIST, key and id, so key "album" and id 42 give "songlistalbum42", and
	 * artists and albums with the same id do not share a tag. The source is SEARCH plus the title.
	 */
	private static void jumpToOnlineMusicList(long id, String name, String key) {
		Bundle b = new Bundle();
		b.putLong(KEY_ID, id);
		b.putString(KEY_NAME, name);
		b.putString(KEY_KEY, key);
		b.putSerializable(KEY_TYPE, OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
		b.putSerializable(KEY_SOURCE, new SourceType(SourceType.SEARCH).append(name));
		b.putBoolean(KEY_AUTO_PLAY, false);
		KwFragmentController.getInstance().showFragment(TAG_SONGLIST + key + id, OnlineMusicFragment.class, b);
	}

	/**
	 * 从搜索结果直接播放一个歌单
	 */
	public static void startPlaySongListFromSearch(android.content.Context context, SongListInfo info) {
		// Null info is ignored and no network aborts with a toast; otherwise play() starts from
		// index 0 with source SEARCH plus the list name.
		if (info == null) {
			return;
		}
		if (!NetworkStateUtil.isAvaliable()) {
			ToastUtil.showDefault("没有网络无法播放");
			return;
		}
		play(info, new SourceType(SourceType.SEARCH).append(info.getName()), 0);
	}
}
