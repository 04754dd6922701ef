/*
 * Builds and posts Android status-bar notifications through the system NotificationManager, which
 * each method fetches again from the given Context. The IDs declared below are distinct constants,
 * so posting under an ID already in use replaces that notification instead of adding a new one.
 * Download progress goes through notifyDownLoad, which builds with NotificationCompat and hands
 * off to notify. Push messages go through notifyPushMsg, which on API 26 and above first registers
 * a high-importance channel and always posts under the real-time push ID. Bitmap decoding swallows
 * OutOfMemoryError, so a failed large icon is simply left out.
 */
package cn.zenrevik.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.push.PushMsgBody;

/**
 * @Description: 通知
 */
public class NotificationUtils {

	/**
	 * Fixed IDs passed to notify and cancel; posting again under one of them replaces what is
	 * currently shown under it.
	 */
	public final static int NOTIFICATION_ID_PLAY = 0x10701;// 播放状态
	public final static int NOTIFICATION_ID_DOWNLOAD = 0x10702;// 下载状态
	public final static int NOTIFICATION_ID_LOGIN = 0x10703;// 登陆状态
	public final static int NOTIFICATION_ID_WIFISHARE = 0x10704;// wifi 共享
	public final static int NOTIFICATION_ID_PUSHMSG_PLIST = 0x10705; // 推送通知-vip歌单
	public final static int NOTIFICATION_ID_PUSHMSG_SONG = 0x10706; // 推送通知-歌曲
	public final static int NOTIFICATION_ID_PUSHMSG_SKIN = 0x10707; // 推送通知-皮肤
	public final static int NOTIFICATION_ID_PUSHMSG_ALBUM = 0x10708; // 推送通知-专辑
	public final static int NOTIFICATION_ID_REALPUSH = 0x10709; // 即时推送
	/** 下载游戏 */
	public final static int NOTIFICATION_ID_DOWNLOAD_GAME = 0x1070A;// 下载游戏通知

	/**
	 * 消除通知
	 * 
	 * @param context
	 * @param notificationId
	 */
	public static void cancel(Context context, int notificationId) {
		getNotificationManager(context).cancel(notificationId);
	}

	/**
	 * Retries loadBitmap once after an OutOfMemoryError. Because loadBitmap already catches that
	 * error and returns null, callers get either a decoded bitmap or null and must check for null.
	 */
	private static Bitmap getBitmap(Resources res, int resId) {
		Bitmap bitmap = null;
		try {
			bitmap = loadBitmap(res, resId);
		} catch (OutOfMemoryError e) {
			try {
				bitmap = loadBitmap(res, resId);
			} catch (OutOfMemoryError ee) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	public static NotificationManager getNotificationManager(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return manager;
	}

	/**
	 * Decodes the drawable resource; an OutOfMemoryError is swallowed and yields null.
	 */
	private static Bitmap loadBitmap(Resources res, int resId) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(res, resId);
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}

	/**
	 * When clean is true, any notification with this ID is cancelled first, so the new one is
	 * shown fresh instead of updated in place. Any exception from the manager is discarded, so a
	 * failed post never reaches the caller.
	 */
	public static void notify(Context context, int notificationId, Notification notification, boolean clean) {
		if (clean) {
			cancel(context, notificationId);
		}
		try {
			getNotificationManager(context).notify(notificationId, notification);
		} catch (Exception e) {
		}
	}

	public static NotificationCompat.Builder notifyDownLoad(Context context, int notifyId, String title, String content, boolean clean, String ticker, int progress,
			PendingIntent notificationIntent) {

		// 构建通知
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		// 设置图标
		nb.setSmallIcon(R.drawable.notify_download);
		
		
		// The large icon is only set when decoding succeeded, because the bitmap can be null under
		// memory pressure.
		Bitmap img = getBitmap(context.getResources(), R.drawable.notify_download_big);
		if (img != null) {
			nb.setLargeIcon(getBitmap(context.getResources(), R.drawable.notify_download_big));
		}
		// 设置标题、内容
		nb.setContentTitle(title);
		nb.setContentText(content);
		// 设置在通知栏上的提示信息
		nb.setTicker(ticker);
		// 设置点击后的Intent
		nb.setContentIntent(notificationIntent);
		// Max is fixed at 100, so progress acts as a percentage. A progress of 0 turns the bar
		// indeterminate: 0 shows a moving bar, while 40 shows 40 of 100.
		nb.setProgress(100, progress, progress == 0);
		// 设置重复、关联、清除等
		nb.setOngoing(false);
		// 构建通知实例
		Notification notification = nb.build();

		notify(context, notifyId, notification, clean);
		// Returning the builder lets a caller change fields such as progress and post again under
		// the same ID without setting everything up anew.
		return nb;
	}

	/**
	 * 推送消息通知
	 * @param context
	 * @param contentIntent
	 * @param body
	 */
	public static void notifyPushMsg(Context context, PendingIntent contentIntent, PushMsgBody body, boolean isSecItime) {
		// 数据配置
		NotificationManager mNM = getNotificationManager(context);
        // Fallback title, kept when the app name resource can't be read below.
        String packageName = "Tunebox";

		NotificationCompat.Builder b = null;
		// From API 26 on, a notification needs a channel, so a high-importance channel with id
		// static is registered before the builder is created with that id.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel mChannel = new NotificationChannel("static","Primary Channel",NotificationManager.IMPORTANCE_HIGH);
			mNM.createNotificationChannel(mChannel);
			b = new NotificationCompat.Builder(context,"static");
		} else {
			b = new NotificationCompat.Builder(context);
		}

        try {
            packageName = context.getResources().getString(R.string.app_name);
        }catch (Exception  e){

        }

		b.setContentTitle(packageName);

		b.setContentText(body.getContent());
        b.setSmallIcon(R.drawable.small_logo);
		b.setWhen(System.currentTimeMillis());
		b.setContentIntent(contentIntent);
		Notification notification = b.build();
		// Auto-cancel removes the notification once it is tapped. Sound is added only when
		// isSecItime is false; vibration is always added.
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
		if (!isSecItime)
			notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Every push uses the same ID, so a newer message replaces the previous one.
		mNM.notify(NOTIFICATION_ID_REALPUSH, notification);
	}



}
