/*
 * Runs a foreground service that shows an ongoing whiteboard-invite notification and removes it on
 * request. onCreate registers the notification channel on Android O and later, before any start
 * command posts to it. onStartCommand dispatches on the intent action: the start action builds the
 * notification from the intent's extras and promotes the service to the foreground, and the stop
 * action removes the notification and stops the service. Tapping the notification forwards the
 * invite extras to MainActivity, and its Dismiss action sends the stop action back to this same
 * service.
 */
package app.quabedex.board;

import D0.h_2;

import U0.l_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.quabedex.MainActivity;
import app.quabedex.services.Logger;

import u0.L_2;

import z1.m_2;
import z1.n_2;

public final class BoardIncomingService extends Service {
    public static final int NONE = 0;

    private static final String ACTION_STOP = "app.quabedex.action.STOP_BOARD_INCOMING";
    private static final String ACTION_START = "app.quabedex.action.START_BOARD_INCOMING";
    /**
     * onCreate registers the channel under this id and buildNotification posts to it, so both must
     * use the same value.
     */
    private static final String CHANNEL_ID = "yino_board_channel_v2";
    private static final int NOTIFICATION_ID = 2002;

    // Returns the localized text when an app context is available, otherwise the text itself.
    private static String localizedString(String text) {
        Context context = n_2.e;
        return context != null ? m_2.e(context, text) : text;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // NotificationChannel and createNotificationChannel exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            h_2.k();
            NotificationChannel channel = L_2.b(localizedString("Whiteboard"));
            channel.setDescription(localizedString("Whiteboard invite"));
            L_2.d(channel);
            L_2.k(channel);
            L_2.m(channel);
            L_2.n(channel);
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        // With a null intent or no action there is nothing to do, and START_NOT_STICKY keeps the
        // system from recreating the service after it is killed.
        if (action == null) return START_NOT_STICKY;

        switch (action) {
            case ACTION_START:
                Logger.INSTANCE.info("啟動白板邀請服務", "BoardIncomingService");
                // A failure while building or promoting is logged and swallowed, so the service
                // stays started but not in the foreground.
                try {
                    Notification notification = buildNotification(intent);
                    startForeground(NOTIFICATION_ID, notification);
                } catch (Exception e) {
                    Logger.INSTANCE.error("啟動白板邀請服務失敗", "BoardIncomingService", e);
                }
                break;
            case ACTION_STOP:
                Logger.INSTANCE.info("停止白板邀請服務", "BoardIncomingService");
                // The notification is removed before stopSelf so it does not outlive the service.
                stopForeground(STOP_FOREGROUND_REMOVE);
                stopSelf();
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public android.os.IBinder onBind(Intent intent) {
        // The service does not support binding; it is driven only by start commands.
        return null;
    }

    public Notification buildNotification(Intent intent) {
        Intent activityIntent = new Intent(this, MainActivity.class);
        activityIntent.putExtra("from_board", true);
        // Missing extras fall back to 0L, 0 or null, so MainActivity always receives these keys.
        activityIntent.putExtra("session_id", intent.getLongExtra("session_id", 0L));
        activityIntent.putExtra("type_n", intent.getIntExtra("type_n", 0));
        activityIntent.putExtra("from_safe_id", intent.getStringExtra("from_safe_id"));
        activityIntent.putExtra("from_nickname", intent.getStringExtra("from_nickname"));
        activityIntent.putExtra("to_id", intent.getStringExtra("to_id"));
        // group_id is copied only when present, so the receiver can tell a missing group from
        // group 0.
        if (intent.hasExtra("group_id")) {
            activityIntent.putExtra("group_id", intent.getIntExtra("group_id", 0));
        }
        activityIntent.putExtra("group_name", intent.getStringExtra("group_name"));

        // Request code 0 with FLAG_UPDATE_CURRENT means a later invite replaces the extras of the
        // existing pending intent instead of creating a second one.
        PendingIntent pending = PendingIntent.getActivity(
            this, 0, activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Intent stopIntent = new Intent(this, BoardIncomingService.class);
        stopIntent.setAction(ACTION_STOP);
        // Request code 2 keeps this service intent distinct from the activity intent above.
        PendingIntent stopPending = PendingIntent.getService(
            this, 2, stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Example: if the nickname is null and the safe id is "abc", the text shows "abc"; if both
        // are null, it shows the localized "Whiteboard".
        String fromName = intent.getStringExtra("from_nickname");
        if (fromName == null) {
            fromName = intent.getStringExtra("from_safe_id");
            if (fromName == null) {
                fromName = localizedString("Whiteboard");
            }
        }

        l_2 builder = new l_2(this, CHANNEL_ID);
        // Title and text
        builder.e = l_2.c(localizedString("Incoming whiteboard"));
        builder.f = l_2.c(fromName);
        builder.y.icon = 2131361792;
        builder.g = pending;
        // Icon 0 adds the Dismiss action with text only, and the action fires the stop intent.
        builder.a(0, localizedString("Dismiss"), stopPending);
        builder.k = 0;
        builder.r = "msg";
        // Flag 2 keeps the notification ongoing
        builder.d(2, true);

        return builder.b();
    }
}
