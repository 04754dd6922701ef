/*
 * Implementations need the Context to build the PendingIntent, and callers must handle a null
 * result.
 */
package cn.zenrevik.mod.notification.manager;

import android.app.PendingIntent;
import android.content.Context;

/**
 * 把通知上的动作编号变成点击时发出的 PendingIntent，未知编号返回 null
 */
public interface INotificationIntentBuilder {

    PendingIntent createPendingIntent(int id, Context context);
}
