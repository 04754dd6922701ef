/*
 * Builds and posts the app's ongoing playback notification and short ticker-only notifications
 * through the system NotificationManager taken from the application context. buildNotification
 * assembles a notification whose custom collapsed and expanded layouts show the track, album art,
 * play/pause and favourite state, with each button wired to a PendingIntent from the intent
 * builder. showMusicNotification, showMusicNotificationWithStatus and startForegroundNotification
 * all post under id 67331, so each call replaces the previous playback notification. On API 26 and
 * later a low-importance channel is created before building. Ticker notifications use id 67330,
 * which cancelDownloadNotification also clears.
 */
package cn.zenrevik.mod.notification.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.service.PlayProxy;

public class KwNotificationManager {

    private NotificationManager notificationManager;

    private Context context;

    private long lastNotifyTime = 0;

    /**
     * Turns each fixed action id into the PendingIntent fired by a notification button or body;
     * ids it does not handle yield null.
     */
    private INotificationIntentBuilder intentBuilder = new NotificationIntentBuilderImpl();

    /**
     * Caches the application context and the system NotificationManager, so App.getInstance() must
     * return a live instance when this runs.
     */
    public KwNotificationManager() {
        context = App.getInstance().getApplicationContext();
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds with NotificationCompat below API 26 and with a channel-bound Notification.Builder on
     * 26+, then replaces the content views with custom RemoteViews. Title, text, ticker, content
     * intent and ongoing are set on both builders so either path has the same base. A null
     * albumBitmap is replaced by the app logo, and stays null if that decode also fails.
     */
    @SuppressLint("NewApi")
    private Notification buildNotification(Bitmap albumBitmap, String musicName,
            String artistName, String ticker) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Seven PendingIntents are created on every build; each id is a key the intent builder
        // switches on, e.g. 67333 opens the launcher activity and 67336 broadcasts the play/pause
        // action.
        PendingIntent jumpPerformPendingIntent = intentBuilder.createPendingIntent(
                67333, context);
        PendingIntent prePendingIntent = intentBuilder.createPendingIntent(
                67334, context);
        PendingIntent nextPendingIntent = intentBuilder.createPendingIntent(
                67335, context);
        PendingIntent playPendingIntent = intentBuilder.createPendingIntent(
                67336, context);
        PendingIntent deskLrcPendingIntent = intentBuilder.createPendingIntent(
                67337, context);
        PendingIntent exitAppPendingIntent = intentBuilder.createPendingIntent(
                67343, context);
        PendingIntent favPendingIntent = intentBuilder.createPendingIntent(
                67338, context);

        builder.setSmallIcon(R.drawable.small_logo);

        builder.setContentTitle(musicName);

        builder.setContentText(artistName);

        builder.setTicker(ticker);

        builder.setContentIntent(jumpPerformPendingIntent);

        // Force the notification to be non-cancelable:
        builder.setOngoing(true);

        Notification notification;

        // Android O and later post through a notification channel
        Notification.Builder builder2 = null;
        // The channel is created on every build; calling createNotificationChannel with an
        // existing id does not add a second channel. If channel setup throws, builder2 falls back
        // to the context-only constructor, which carries no channel id.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                String channelId = "cn.zenrevik.kwmusiccar";
                String channelName = "tunebox";
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                // A null sound makes this channel silent.
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
                builder2 = new Notification.Builder(App.getInstance(), channelId);
            } catch (Exception e) {
                builder2 = null;
            }

            if (builder2 == null) builder2 = new Notification.Builder(context);
            builder2.setSmallIcon(R.drawable.small_logo);
            builder2.setContentTitle(musicName);
            builder2.setContentText(artistName);
            builder2.setTicker(ticker);
            builder2.setContentIntent(jumpPerformPendingIntent);
            builder2.setOngoing(true);
        }

        ModMgr.getPlayControl().getStatus();
        // Favourite and playing state drive the button icons of both layouts, e.g. status PLAYING
        // shows the stop drawable and any other status the play drawable.
        boolean isLove = MusicListUtils.isNowMusicFavorite();
        boolean isPlaying = ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING;
        ConfMgr.getBooleanValue("", "desk_lrc_enable", false);

        // The platform builder is used on API 26+ because only it carries the channel id; builder
        // is still configured on that path but not built.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            notification = builder2.build();
        } else {
            notification = builder.build();
        }

        // Assigning contentView replaces the builder's default rendering of title and text; the
        // collapsed layout wires play, next, lyric, exit and favourite but has no previous-track
        // button.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.statusbar);
        if (albumBitmap == null) {
            albumBitmap = loadBitmap(context.getResources(), R.drawable.app_logo);
        }
        remoteViews.setImageViewBitmap(R.id.albumart, albumBitmap);
        remoteViews.setTextViewText(R.id.trackname, musicName);
        remoteViews.setTextViewText(R.id.artistalbum, artistName);
        remoteViews.setImageViewResource(R.id.playpause, isPlaying ? R.drawable.notification_stop
                : R.drawable.notification_play);
        remoteViews.setImageViewResource(R.id.favorite, isLove ? R.drawable.notification_cancel_fav
                : R.drawable.notification_fav);
        // The desk-lyric control is hidden in both layouts even though its click intent is still
        // attached.
        remoteViews.setViewVisibility(R.id.desk_lrc_control, View.GONE);
        remoteViews.setOnClickPendingIntent(R.id.playpause, playPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.desk_lrc_control, deskLrcPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.exitapp, exitAppPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.favorite, favPendingIntent);

        notification.contentView = remoteViews;

        // The expanded layout needs API 16; if the first logo decode returned null the repeated
        // check tries decoding it again.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            RemoteViews remoteViewsBig = new RemoteViews(context.getPackageName(),
                    R.layout.big_statusbar);
            if (albumBitmap == null) {
                albumBitmap = loadBitmap(context.getResources(), R.drawable.app_logo);
            }
            remoteViewsBig.setImageViewBitmap(R.id.albumart, albumBitmap);
            remoteViewsBig.setTextViewText(R.id.trackname, musicName);
            remoteViewsBig.setTextViewText(R.id.artistalbum, artistName);
            remoteViewsBig.setImageViewResource(R.id.playpause,
                    isPlaying ? R.drawable.notification_stop : R.drawable.notification_play);
            remoteViewsBig.setImageViewResource(R.id.favorite,
                    isLove ? R.drawable.notification_cancel_fav : R.drawable.notification_fav);
            remoteViewsBig.setViewVisibility(R.id.desk_lrc_control, View.GONE);

            // Only the expanded layout wires the previous-track button.
            remoteViewsBig.setOnClickPendingIntent(R.id.prev, prePendingIntent);
            remoteViewsBig.setOnClickPendingIntent(R.id.playpause, playPendingIntent);
            remoteViewsBig.setOnClickPendingIntent(R.id.next, nextPendingIntent);
            remoteViewsBig.setOnClickPendingIntent(R.id.desk_lrc_control, deskLrcPendingIntent);
            remoteViewsBig.setOnClickPendingIntent(R.id.exitapp, exitAppPendingIntent);
            remoteViewsBig.setOnClickPendingIntent(R.id.favorite, favPendingIntent);
            notification.bigContentView = remoteViewsBig;
        }

        return notification;
    }

    /**
     * Decodes a resource bitmap and, on OutOfMemoryError, requests a GC and tries once more,
     * returning null if the retry fails; callers must accept a null bitmap.
     */
    private Bitmap loadBitmap(Resources resources, int id) {
        try {
            return decodeBitmap(resources, id);
        } catch (OutOfMemoryError err) {
            System.gc();
            try {
                return decodeBitmap(resources, id);
            } catch (OutOfMemoryError err2) {
                return null;
            }
        }
    }

    /**
     * Optionally cancels any notification with the same id before posting; exceptions from notify
     * are swallowed so a failed post never reaches the caller.
     */
    private void postNotification(int id, Notification notification, boolean cancleBeforePost) {
        if (cancleBeforePost) {
            cancelNotification(id);
        }
        try {
            notificationManager.notify(id, notification);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Display ticker only notifications
     */

    private void showTickerNotification(String ticker) {
        // Builds a notification with only a small icon, ticker and content intent, posts it under
        // 67330 after clearing that id, then cancels it right after posting.
        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "cn.zenrevik.kwmusiccar";
            String channelName = "tunebox";
            // Shares the channel id used by buildNotification; recreating an existing channel does
            // not change its sound, so the settings of whichever call created it first remain.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(App.getInstance(), channelId);

            builder.setSmallIcon(R.drawable.small_logo);
            builder.setTicker(ticker);
            // The package restricts the intent to this app, and FLAG_IMMUTABLE satisfies the
            // mutability flag that API 31+ requires on every PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent().setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setSmallIcon(R.drawable.small_logo);
            builder.setTicker(ticker);
            builder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent().setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
            notification = builder.build();
        }
        postNotification(67330, notification, true);
        cancelNotification(67330);
    }

    /**
     * Returns null instead of throwing when decoding runs out of memory;
     * BitmapFactory.decodeResource can also return null itself, e.g. for a resource that is not a
     * bitmap.
     */
    private Bitmap decodeBitmap(Resources resources, int id) {
        Bitmap result;
        try {
            result = BitmapFactory.decodeResource(resources, id);
        } catch (OutOfMemoryError err) {
            result = null;
        }
        return result;
    }

    /**
     * Removes every notification this app has posted through the system manager.
     */
    public void cancelAll() {
        notificationManager.cancelAll();
    }

    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * Promotes the service to foreground with the default title and an empty artist line under id
     * 67331, the same id track updates notify on, so later updates replace this placeholder. A
     * null service is ignored and startForeground failures are only logged.
     */
    public void startForegroundNotification(Service service) {
        if (service == null)
            return;

        String musicName = "";
        String ticker = "好音质 用tunebox";
        Notification notification = buildNotification(null, context.getString(R.string.notification_default), musicName, ticker);
        if (notification == null)
            return;

        try {
            service.startForeground(67331, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDownloadStart(DownloadTask info) {
        long time = System.currentTimeMillis();
        long last = lastNotifyTime;
    }

    /**
     * A null music shows the default title with an empty artist line; otherwise the lyrics
     * module's head picture is used as album art, and buildNotification shows the logo if that
     * picture is null.
     */
    public void showMusicNotification(Music music, String ticker) {
        Notification notification;

        if (music == null) {
            notification = buildNotification(null, context.getString(R.string.notification_default),
                    "", ticker);
        } else {
            notification = buildNotification(ModMgr.getLyricsMgr().getHeadPic(),
                    music.name, music.artist, ticker);
        }

        if (notification == null)
            return;

        try {
            notificationManager.notify(67331, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showMusicNotification, except that while the status is BEGIN null art is passed, so the
     * logo is shown instead of the head picture.
     */
    public void showMusicNotificationWithStatus(Music mv, String ticker,
            DownloadStatus result) {
        Notification notification = null;

        if (mv == null) {
            notification = buildNotification(null, context.getString(R.string.notification_default),
                    "", ticker);
        } else {

            if (result == DownloadStatus.BEGIN) {
                notification = buildNotification(
                        null, mv.name,
                        mv.artist, ticker);

            } else {
                notification = buildNotification(ModMgr.getLyricsMgr().getHeadPic(),
                        mv.name, mv.artist, ticker);
            }
        }

        if (notification == null)
            return;
        try {
            notificationManager.notify(67331, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores info and clears the ticker id 67330.
     */
    public void cancelDownloadNotification(DownloadTask info) {
        cancelNotification(67330);
    }

    /**
     * Shows "name-artist " plus a fixed suffix as a ticker, e.g. name A and artist B give "A-B "
     * followed by the suffix; info.music must be non-null.
     */
    public void showDownloadFailed(DownloadTask info) {
        if (info == null)
            return;
        String name = info.music.name + "-" + info.music.artist + " " + "下载失败";
        showTickerNotification(name);
    }
}
