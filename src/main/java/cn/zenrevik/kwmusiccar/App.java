package cn.zenrevik.kwmusiccar;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogMgr;
import cn.zenrevik.base.util.CopyRightUtils;
import cn.zenrevik.base.util.HostNameResolver;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.MainService;
import cn.zenrevik.show.KuwoLive;

/**
 * 应用入口：初始化设置、数据库、各模块管理器、播放服务和主机映射
 */
public class App extends Application {

	public static final String VERSION_NAME = "1.0";
	public static final int VERSION_CODE = 1;
	public static final String INSTALL_CHANNEL = "car";
	public static final String SHOW_CHANNEL = "car";
	public static final boolean IS_DEBUG = false;
	/**
	 * 主机映射设置：host=addr[;host=addr...]，把代码中的服务器主机指到本机的替身服务
	 */
	public static final String HOST_MAP_PROPERTY = "kw.hostmap";

	/**
	 * Kept equal to mainActivityShowing; in this file only setMainActivityShowing writes it.
	 */
	public static boolean IS_FORGROUND = false;

	private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read once when the class loads, from the main Looper's thread.
	 */
	private static final long mainThreadID = Looper.getMainLooper().getThread().getId();

	private static App instance;
	private static String appUid;
	/**
	 * volatile so the true written by exitApp is seen by threads that poll isExiting.
	 */
	private static volatile boolean exiting = false;
	private static boolean mainActivityShowing = false;

	public static App getInstance() {
		return instance;
	}

	public static long getMainThreadID() {
		return mainThreadID;
	}

	public static Handler getMainHandler() {
		return mainThreadHandler;
	}

	public static boolean isExiting() {
		return exiting;
	}

	public static boolean isMainActivityShowing() {
		return mainActivityShowing;
	}

	static void setMainActivityShowing(final boolean showing) {
		// Observers hear only real changes: pause then resume posts OnBackground then OnForground,
		// while a second resume in a row posts nothing; the flags below are written either way.
		if (mainActivityShowing != showing) {
			MessageManager.getInstance().postObservers(MessageID.OBSERVER_APP,
					new MessageManager.Caller<IAppObserver>() {
						@Override
						public void call() {
							if (showing) {
								ob.IAppObserver_OnForground();
							} else {
								ob.IAppObserver_OnBackground();
							}
						}
					});
		}
		mainActivityShowing = showing;
		IS_FORGROUND = showing;
	}

	/**
	 * 设备唯一标识，首次生成后保存
	 */
	public static String getAppUid() {
		// Lazy: the first call reads app_uid from the private "app" preferences and, if it is
		// absent, stores a new random UUID with its four dashes removed (32 hex characters); later
		// calls return the cached value. Needs onCreate to have set instance first.
		if (appUid == null) {
			SharedPreferences sp = instance.getSharedPreferences("app", MODE_PRIVATE);
			appUid = sp.getString("app_uid", null);
			if (appUid == null) {
				appUid = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("app_uid", appUid).apply();
			}
		}
		return appUid;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so code run by the steps below can already reach the Application through
		// getInstance.
		instance = this;
		exiting = false;
		initHostMap(System.getProperty(HOST_MAP_PROPERTY));
		MultiOperationUtil.clear();
		DataBaseManager.upgradeOldDatabase(this);
		ServiceLogMgr.init();
		SkinMgr.getInstance().init(this);
		ModMgr.init();
		CopyRightUtils.getInstance().check();
		CopyRightUtils.getInstance().startCheck();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		KuwoLive.getInstance().start(this);
		startService(new Intent(this, MainService.class));
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_APP,
				new MessageManager.Caller<IAppObserver>() {
					@Override
					public void call() {
						ob.IAppObserver_InitFinished();
					}
				});
	}

	/**
	 * 网络变化通知 OBSERVER_APP 的观察者（离线日志重发、版权地区检查、播放恢复等）
	 */
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Read once here and captured as finals, so every observer gets the same pair.
			final boolean available = NetworkStateUtil.isAvaliable();
			final boolean wifi = NetworkStateUtil.isWifi();
			MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_APP,
					new MessageManager.Caller<IAppObserver>() {
						@Override
						public void call() {
							ob.IAppObserver_NetworkStateChanged(available, wifi);
						}
					});
		}
	};

	static void initHostMap(String setting) {
		if (TextUtils.isEmpty(setting)) {
			return;
		}
		for (String pair : setting.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				HostNameResolver.addNameMap(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}

	public void exitApp() {
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_APP,
				new MessageManager.Caller<IAppObserver>() {
					@Override
					public void call() {
						ob.IAppObserver_OnExit();
					}
				});
		// Set after posting OnExit and before modules are released, so isExiting is true during
		// teardown.
		exiting = true;
		ModMgr.releaseAll();
		stopService(new Intent(this, MainService.class));
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().finish();
		}
		// 退出即结束进程，下次启动重新初始化
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
