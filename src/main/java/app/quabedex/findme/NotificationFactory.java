/*
 * Wraps Android platform calls for notification channels, audio focus, vibration effects and
 * starting a foreground service in static helpers, all of which need API 26 or later. Each channel
 * creator pairs a fixed channel id with a display name from the caller and an importance level.
 * The find helpers look a channel up by the same literal id, so the two strings must stay
 * identical. The setting helpers change the channel object they are given. Android ignores most
 * later changes from the app once a channel is registered, so these setters must run before
 * NotificationManager.createNotificationChannel.
 */
package app.quabedex.findme;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.os.VibrationEffect;

public abstract class NotificationFactory {
    public static NotificationChannel createLocationChannel(String name) {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW, so this channel's notifications make
        // no sound.
        return new NotificationChannel("yino_location_channel", name, 2);
    }

    public static NotificationChannel findLocationChannel(NotificationManager notificationManager) {
        // Returns null if no channel with this id has been registered yet.
        return notificationManager.getNotificationChannel("yino_location_channel");
    }

    public static NotificationChannel createFcmFallbackChannel(String name) {
        // Importance 3 is IMPORTANCE_DEFAULT, which plays sound but does not pop up as a heads-up
        // notification.
        return new NotificationChannel("fcm_fallback_notification_channel", name, 3);
    }

    public static NotificationChannel findFcmFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createAlertChannel(String name) {
        // Importance 4 is IMPORTANCE_HIGH. The creators below also use it, except the ticket
        // replies channel, which uses 3.
        return new NotificationChannel("yino_alert_channel", name, 4);
    }

    public static NotificationChannel createChannel(String id, String name) {
        // Unlike the other creators, this one takes the channel id from the caller.
        return new NotificationChannel(id, name, 4);
    }

    public static NotificationChannel createTicketRepliesChannel(String name) {
        return new NotificationChannel("yino_ticket_replies_v1", name, 3);
    }

    public static NotificationChannel createRelationshipEventsChannel(String name) {
        return new NotificationChannel("yino_relationship_events_v1", name, 4);
    }

    public static NotificationChannel createLocationRequestsChannel(String name) {
        return new NotificationChannel("yino_location_requests_v1", name, 4);
    }

    public static NotificationChannel createPageStartDeniedChannel(String name) {
        return new NotificationChannel("yino_page_start_denied", name, 4);
    }

    public static NotificationChannel createPttChannel(String name) {
        return new NotificationChannel("yino_ptt_channel_v2", name, 4);
    }

    public static void showBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(true);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    public static void bypassDnd(NotificationChannel notificationChannel) {
        notificationChannel.setBypassDnd(true);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    public static void setLockscreenPrivate(NotificationChannel notificationChannel) {
        // Visibility 0 is Notification.VISIBILITY_PRIVATE: the lock screen shows that a
        // notification exists but hides its content.
        notificationChannel.setLockscreenVisibility(0);
    }

    public static void silenceChannel(NotificationChannel notificationChannel) {
        // A null sound with null attributes turns off the channel's sound.
        notificationChannel.setSound(null, null);
    }

    public static AudioFocusRequest.Builder createAudioFocusBuilder() {
        // Focus gain 2 is AudioManager.AUDIOFOCUS_GAIN_TRANSIENT.
        return new AudioFocusRequest.Builder(2);
    }

    public static VibrationEffect oneShotVibration() {
        // Amplitude -1 is VibrationEffect.DEFAULT_AMPLITUDE, and the pulse lasts 500 ms.
        return VibrationEffect.createOneShot(500L, -1);
    }

    public static VibrationEffect oneShotVibrationFor(long durationMs) {
        return VibrationEffect.createOneShot(durationMs, -1);
    }

    public static VibrationEffect repeatingVibration(long[] timingsMs) {
        // Repeat index -1 plays the timings once without looping.
        return VibrationEffect.createWaveform(timingsMs, -1);
    }

    public static VibrationEffect waveformVibration(long[] timingsMs) {
        // Repeat index 0 loops the whole waveform from its first timing until the vibration is
        // cancelled.
        return VibrationEffect.createWaveform(timingsMs, 0);
    }

    public static void startForegroundService(Context context, Intent intent) {
        // The started service must call startForeground promptly, or the system stops it.
        context.startForegroundService(intent);
    }
}
