/*
 * Maps the fixed action ids used by the notification layouts to PendingIntents: 67333 opens the
 * launcher activity and every other handled id sends an explicit broadcast to NotificationReceiver
 * with its own action string. Any other id returns null.
 */
package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.kwmusiccar.WelcomeActivity;
import cn.zenrevik.mod.notification.NotificationReceiver;

public class NotificationIntentBuilderImpl implements INotificationIntentBuilder {
    @Override
    public PendingIntent createPendingIntent(int id, Context context) {
        Intent intent;
        PendingIntent pendingIntent = null;
        // All broadcast cases share request code 0 yet stay separate PendingIntents because their
        // actions differ; FLAG_UPDATE_CURRENT only refreshes extras of an already matching one.
        switch (id) {
            case 67333:{
                // MAIN action plus LAUNCHER category match the intent sent by a home-screen launch
                // of the activity.
                intent = new Intent(context, WelcomeActivity.class);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setAction(Intent.ACTION_MAIN);
                pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            }
            case 67334:{
                intent = new Intent("kuwo.musichd_car.pre");
                // setClass makes the broadcast explicit so only NotificationReceiver receives it;
                // the action string tells the receiver which button was pressed.
                intent.setClass(context, NotificationReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            }
            case 67336:{
                intent = new Intent("kuwo.musichd_car.playing");
                intent.setClass(context, NotificationReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            }
            case 67335:{
                intent = new Intent("kuwo.musichd_car.next");
                intent.setClass(context, NotificationReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            }
            case 67337:{
                intent = new Intent("kuwo.musichd_car.desklrc.enable");
                intent.setClass(context, NotificationReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            }
            case 67338:{
                intent = new Intent("kuwo.musichd_car.fav");
                intent.setClass(context, NotificationReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            }
            case 67343:{
                intent = new Intent("kuwo.musichd_car.exitapp");
                intent.setClass(context, NotificationReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            }
            case 67493:{
                intent = new Intent("kuwo.musichd_car.go.kwlogin");
                intent.setClass(context, NotificationReceiver.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            }
            // Unknown ids leave pendingIntent null, and that null is returned.
            default:
                break;
        }
        return pendingIntent;
    }
}
