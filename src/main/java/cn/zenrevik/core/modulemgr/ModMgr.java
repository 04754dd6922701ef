/*
 * Acts as the registry of the app's modules. Each one is reached through a static getter that
 * builds it on first use, passes it to start so it is recorded in created and has init run, and
 * then returns the same object until releaseAll. created keeps the order in which modules were
 * started; releaseAll walks it backwards, calls release on each module and nulls the cached module
 * fields, so a later getter call starts a module again. Every lazy getter is synchronized on the
 * class, so two threads cannot build one module twice. The alias getters only forward to one of
 * them.
 */
package cn.zenrevik.core.modulemgr;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.mod.audioeffect.AudioEffectMgrImpl;
import cn.zenrevik.mod.audioeffect.IAudioEffectMgr;
import cn.zenrevik.mod.download.DownloadMgrImpl;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.download.IMVDownloadMgr;
import cn.zenrevik.mod.download.MVDownloadMgrImpl;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.localmgr.ILocalMgr;
import cn.zenrevik.mod.localmgr.LocalMgrImpl;
import cn.zenrevik.mod.lyric.ILyricsMgr;
import cn.zenrevik.mod.lyric.LyricsMgrImpl;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogConfigMgr;
import cn.zenrevik.mod.notification.INotificationMgr;
import cn.zenrevik.mod.notification.NotificationMgrImpl;
import cn.zenrevik.mod.playcontrol.IInterceptMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.InterceptMgrImpl;
import cn.zenrevik.mod.playcontrol.PlayControlImpl;
import cn.zenrevik.mod.radio.IRadioMgr;
import cn.zenrevik.mod.radio.RadioMgrImpl;
import cn.zenrevik.mod.search.ISearchMgr;
import cn.zenrevik.mod.search.SearchMgrImpl;
import cn.zenrevik.mod.shield.IShieldMgr;
import cn.zenrevik.mod.shield.ShieldMgrImpl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.userinfo.UserInfoMgrImpl;

import cn.zenrevik.show.mod.chat.ChatMgrImpl;
import cn.zenrevik.show.mod.chat.IChatMgr;
import cn.zenrevik.show.mod.liveplay.AudioLivePlayImpl;
import cn.zenrevik.show.mod.liveplay.ILivePlay;
import cn.zenrevik.show.mod.liveplay.LivePlayImpl;
import cn.zenrevik.show.mod.onlinelist.IOnlineListMgr;
import cn.zenrevik.show.mod.onlinelist.OnlineListMgrImpl;
import cn.zenrevik.show.mod.room.AudioMgrImpl;
import cn.zenrevik.show.mod.room.IAudioMgr;
import cn.zenrevik.show.mod.room.IRoomMgr;
import cn.zenrevik.show.mod.room.IXCUserInfoMgr;
import cn.zenrevik.show.mod.room.RoomMgrImpl;
import cn.zenrevik.show.mod.room.XCUserInfoMgrImpl;
import cn.zenrevik.show.mod.userinfo.IUserinfoXCMgr;
import cn.zenrevik.show.mod.userinfo.UserinfoXCMgrImpl;
import cn.zenrevik.show.mod.voice2text.IVoice2TextMgr;
import cn.zenrevik.show.mod.voice2text.Voice2TextMgrImpl;
import java.util.ArrayList;

/**
 * 模块管理器：各模块首次取用时创建并 init，releaseAll 按创建的逆序 release
 */
public final class ModMgr {

	/**
	 * Lists every module passed to start, in start order. Both the release order and the
	 * notCreated check for the two getInstance-based managers rely on it. Only synchronized
	 * methods touch it.
	 */
	private static final ArrayList<IModuleBase> created = new ArrayList<IModuleBase>();

	/**
	 * Cached module instances, one per lazy getter; null means the module is not built yet or was
	 * cleared by releaseAll.
	 */
	private static IPlayControl playControl;
	private static IUserInfoMgr userInfoMgr;
	private static ILocalMgr localMgr;
	private static ILyricsMgr lyricsMgr;
	private static IDownloadMgr downloadMgr;
	private static IMVDownloadMgr mvDownloadMgr;
	private static IAudioEffectMgr audioEffectMgr;
	private static ISearchMgr searchMgr;
	private static IRadioMgr radioMgr;
	private static INotificationMgr notificationMgr;
	private static IInterceptMgr interceptMgr;
	private static IShieldMgr shieldMgr;
	/**
	 * These two are built without start, so they are not in created, get no init or release from
	 * this class, and stay set after releaseAll.
	 */
	private static VipDialogConfigMgr vipDialogConfigMgr;
	private static StatisticsMgr statisticsMgr;

	private ModMgr() {
	}

	/**
	 * App 启动时调用：先建列表、用户、本地、播放模块并取广告开关配置，其余用到时再建
	 */
	public static void init() {
		// Not synchronized itself; each getter takes the class lock separately. After init alone,
		// created holds list, user, local, play control and shield, plus anything their init
		// methods fetched, so releaseAll releases the shield module first and the list manager
		// last.
		getListMgr();
		getUserInfoMgr();
		getLocalMgr();
		getPlayControl();
		// fetchShieldConfig runs only after getShieldMgr has returned, so it always sees a module
		// whose init has finished.
		getShieldMgr().fetchShieldConfig();
	}

	/**
	 * 退出时调用
	 */
	public static synchronized void releaseAll() {
		// Walking from the end releases later-started modules first. A module fetched from inside
		// another module's init was added after that module, so it is released before it.
		for (int i = created.size() - 1; i >= 0; i--) {
			created.get(i).release();
		}
		// Emptied after the loop so notCreated reports true again, and getListMgr and getCloudMgr
		// start their getInstance objects anew on next use.
		created.clear();
		// Nulling the fields makes each lazy getter build a new instance on its next call instead
		// of handing out one that was released.
		playControl = null;
		userInfoMgr = null;
		localMgr = null;
		lyricsMgr = null;
		downloadMgr = null;
		mvDownloadMgr = null;
		audioEffectMgr = null;
		searchMgr = null;
		radioMgr = null;
		notificationMgr = null;
		interceptMgr = null;
		shieldMgr = null;
		// 直播模块
		chatMgr = null;
		roomMgr = null;
		livePlayMgr = null;
		micConnectMgr = null;
		singerMgr = null;
		userInfoXCMgr = null;
		xcUserInfoMgr = null;
		voice2TextMgr = null;
		onlineListMgr = null;
	}

	// 先登记再 init，init 里再取本模块时拿到的是同一个对象
	private static <T extends IModuleBase> T start(T mod) {
		created.add(mod);
		mod.init();
		// Returns its argument with the same static type, which lets the show getters create,
		// start and assign in one expression.
		return mod;
	}

	private static boolean notCreated(IModuleBase mod) {
		// contains compares with equals; it is used only for the two managers taken from
		// getInstance, which have no cached field here.
		return !created.contains(mod);
	}

	/**
	 * The field is assigned before start, so a call to getPlayControl from inside
	 * PlayControlImpl.init finds it non-null and gets the same object. The class lock is
	 * reentrant, so that nested call does not block. The other core getters follow this form.
	 */
	public static synchronized IPlayControl getPlayControl() {
		if (playControl == null) {
			playControl = new PlayControlImpl();
			start(playControl);
		}
		return playControl;
	}

	public static synchronized IUserInfoMgr getUserInfoMgr() {
		if (userInfoMgr == null) {
			userInfoMgr = new UserInfoMgrImpl();
			start(userInfoMgr);
		}
		return userInfoMgr;
	}

	public static synchronized IListMgr getListMgr() {
		// The object comes from ListMgrImpl.getInstance, and start runs only while created does
		// not already hold it, so repeated calls run init once per lifetime of created.
		IListMgr mgr = ListMgrImpl.getInstance();
		if (notCreated(mgr)) {
			start(mgr);
		}
		return mgr;
	}

	public static synchronized ICloudMgr getCloudMgr() {
		// Uses the same pattern as getListMgr, for the cloud manager.
		ICloudMgr mgr = CloudMgrImpl.getInstance();
		if (notCreated(mgr)) {
			start(mgr);
		}
		return mgr;
	}

	public static synchronized ILocalMgr getLocalMgr() {
		if (localMgr == null) {
			localMgr = new LocalMgrImpl();
			start(localMgr);
		}
		return localMgr;
	}

	public static synchronized ILyricsMgr getLyricsMgr() {
		if (lyricsMgr == null) {
			lyricsMgr = new LyricsMgrImpl();
			start(lyricsMgr);
		}
		return lyricsMgr;
	}

	public static synchronized IDownloadMgr getDownloadMgr() {
		if (downloadMgr == null) {
			downloadMgr = new DownloadMgrImpl();
			start(downloadMgr);
		}
		return downloadMgr;
	}

	public static synchronized IMVDownloadMgr getMVDownloadMgr() {
		if (mvDownloadMgr == null) {
			mvDownloadMgr = new MVDownloadMgrImpl();
			start(mvDownloadMgr);
		}
		return mvDownloadMgr;
	}

	/**
	 * Not synchronized, not started and not tracked: CacheMgr.getInstance controls its lifetime,
	 * and releaseAll never releases it.
	 */
	public static CacheMgr getCacheMgr() {
		return CacheMgr.getInstance();
	}

	public static synchronized IAudioEffectMgr getAudioEffectMgr() {
		if (audioEffectMgr == null) {
			audioEffectMgr = new AudioEffectMgrImpl();
			start(audioEffectMgr);
		}
		return audioEffectMgr;
	}

	public static synchronized ISearchMgr getSearchMgr() {
		if (searchMgr == null) {
			searchMgr = new SearchMgrImpl();
			start(searchMgr);
		}
		return searchMgr;
	}

	public static synchronized IRadioMgr getRadioMgr() {
		if (radioMgr == null) {
			radioMgr = new RadioMgrImpl();
			start(radioMgr);
		}
		return radioMgr;
	}

	public static synchronized INotificationMgr getNotificationMgr() {
		if (notificationMgr == null) {
			notificationMgr = new NotificationMgrImpl();
			start(notificationMgr);
		}
		return notificationMgr;
	}

	public static synchronized IInterceptMgr getInterceptMgr() {
		if (interceptMgr == null) {
			interceptMgr = new InterceptMgrImpl();
			start(interceptMgr);
		}
		return interceptMgr;
	}

	public static synchronized IShieldMgr getShieldMgr() {
		if (shieldMgr == null) {
			shieldMgr = new ShieldMgrImpl();
			start(shieldMgr);
		}
		return shieldMgr;
	}

	public static synchronized VipDialogConfigMgr getVipDialogConfigMgr() {
		if (vipDialogConfigMgr == null) {
			vipDialogConfigMgr = new VipDialogConfigMgr();
		}
		return vipDialogConfigMgr;
	}

	public static synchronized StatisticsMgr getStatisticsMgr() {
		if (statisticsMgr == null) {
			statisticsMgr = new StatisticsMgr();
		}
		return statisticsMgr;
	}

	// ---- 直播(show)模块：getChatMgr、getRoomMgr、getShowRoomMgr、getLivePlayMgr、getMicConnectMgr、
	// getAudioLiveMgr、getSingerMgr、getUserInfoXCMgr、getVoice、getOnlineListMgr、getShowUserMgr、
	// getLiveSigMgr、getLiveInfoMgr 写在这一段 ----

	private static IChatMgr chatMgr;
	/**
	 * Caches for the show modules; releaseAll nulls each one along with the core fields.
	 */
	private static IRoomMgr roomMgr;
	private static ILivePlay livePlayMgr;
	private static AudioLivePlayImpl micConnectMgr;
	private static IAudioMgr singerMgr;
	private static IUserinfoXCMgr userInfoXCMgr;
	private static IXCUserInfoMgr xcUserInfoMgr;
	private static IVoice2TextMgr voice2TextMgr;
	private static IOnlineListMgr onlineListMgr;

	public static synchronized IChatMgr getChatMgr() {
		if (chatMgr == null) {
			// start returns its argument, so the field is set only after init has run; the other
			// show getters use the same form.
			chatMgr = start(new ChatMgrImpl());
		}
		return chatMgr;
	}

	/** 当前房间、主播、礼物、关注 */
	public static synchronized IRoomMgr getRoomMgr() {
		if (roomMgr == null) {
			roomMgr = start(new RoomMgrImpl());
		}
		return roomMgr;
	}

	/**
	 * Forwards to getRoomMgr, so both names return one shared object; it needs no lock of its own
	 * because getRoomMgr takes the lock.
	 */
	public static IRoomMgr getShowRoomMgr() {
		return getRoomMgr();
	}

	public static synchronized ILivePlay getLivePlayMgr() {
		if (livePlayMgr == null) {
			livePlayMgr = start(new LivePlayImpl());
		}
		return livePlayMgr;
	}

	/** 连麦 */
	public static synchronized AudioLivePlayImpl getMicConnectMgr() {
		// Typed as the concrete AudioLivePlayImpl, unlike the other show getters, which return
		// interfaces.
		if (micConnectMgr == null) {
			micConnectMgr = start(new AudioLivePlayImpl());
		}
		return micConnectMgr;
	}

	/** 主播列表(分类、关注、首页) */
	public static synchronized IAudioMgr getSingerMgr() {
		if (singerMgr == null) {
			singerMgr = start(new AudioMgrImpl());
		}
		return singerMgr;
	}

	/**
	 * Forwards to getSingerMgr and returns the same AudioMgrImpl instance.
	 */
	public static IAudioMgr getAudioLiveMgr() {
		return getSingerMgr();
	}

	/** 直播的当前用户：会话、金币、送礼 */
	public static synchronized IUserinfoXCMgr getUserInfoXCMgr() {
		if (userInfoXCMgr == null) {
			userInfoXCMgr = start(new UserinfoXCMgrImpl());
		}
		return userInfoXCMgr;
	}

	/**
	 * getShowUserMgr, getLiveSigMgr and getLiveInfoMgr all forward to getUserInfoXCMgr, so all
	 * four names return one object.
	 */
	public static IUserinfoXCMgr getShowUserMgr() {
		return getUserInfoXCMgr();
	}

	public static IUserinfoXCMgr getLiveSigMgr() {
		return getUserInfoXCMgr();
	}

	public static IUserinfoXCMgr getLiveInfoMgr() {
		return getUserInfoXCMgr();
	}

	/** 查看主播(他人)信息与照片 */
	public static synchronized IXCUserInfoMgr getXCUserInfoMgr() {
		if (xcUserInfoMgr == null) {
			xcUserInfoMgr = start(new XCUserInfoMgrImpl());
		}
		return xcUserInfoMgr;
	}

	public static synchronized IVoice2TextMgr getVoice2TextMgr() {
		if (voice2TextMgr == null) {
			voice2TextMgr = start(new Voice2TextMgrImpl());
		}
		return voice2TextMgr;
	}

	public static synchronized IOnlineListMgr getOnlineListMgr() {
		if (onlineListMgr == null) {
			onlineListMgr = start(new OnlineListMgrImpl());
		}
		return onlineListMgr;
	}

	// ---- 直播模块结束 ----
}
