/*
 * Static wrappers over Android notification-channel, vibration, audio-focus and foreground-service
 * calls. Each fixes a channel id and importance, or a vibration shape, so callers pass only a
 * display name or pattern. Channel builders return a new NotificationChannel without registering
 * it. The set and enable helpers change a channel passed in, so callers apply them before handing
 * the channel to the NotificationManager.
 */
package app.quabedex.findme;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.VibrationEffect;

public abstract class NotificationChannelFactory {

    public static NotificationChannel relationshipEventsChannel(String name) {
        // The id is the key Android keeps user settings under, so a different id makes a separate
        // channel.
        return new NotificationChannel("yino_relationship_events_v1",
            name,
            NotificationManager.IMPORTANCE_HIGH);
    }

    public static void silenceChannel(NotificationChannel channel) {
        // Passing null for both the sound and the audio attributes turns the channel's sound off.
        channel.setSound(null, null);
    }

    public static NotificationChannel ticketRepliesChannel(String name) {
        return new NotificationChannel("yino_ticket_replies_v1",
            name,
            NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel fcmFallbackChannel(String name) {
        return new NotificationChannel("fcm_fallback_notification_channel", name,
            NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel getLocationChannel(NotificationManager nm) {
        // Returns null when no channel with this id has been created yet.
        return nm.getNotificationChannel("yino_location_channel");
    }

    public static NotificationChannel locationChannel(String name) {
        // Low importance shows the notification without making a sound, unlike the high-importance
        // channels here.
        return new NotificationChannel("yino_location_channel",
                name,
                NotificationManager.IMPORTANCE_LOW);
    }

    public static void setPrivateLockscreenVisibility(NotificationChannel channel) {
        // Private visibility shows the notification on a secure lock screen with its content
        // hidden.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }


    public static NotificationChannel getFcmFallbackChannel(NotificationManager nm) {
        // Returns null when the fallback channel has not been created yet.
        return nm.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel locationRequestsChannel(String name) {
        return new NotificationChannel("yino_location_requests_v1",
            name,
            NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableChannelVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static VibrationEffect nonRepeatingWaveform(long[] pattern) {
        // Repeat index -1 plays the pattern once, unlike waveformVibration, which repeats.
        return VibrationEffect.createWaveform(pattern, -1);
    }

    public static NotificationChannel pttChannel(String name) {
        return new NotificationChannel("yino_ptt_channel_v2",
            name,
            NotificationManager.IMPORTANCE_HIGH);
    }

    public static void showChannelBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static NotificationChannel alertChannel(String name) {
        return new NotificationChannel("yino_alert_channel",
            name,
            NotificationManager.IMPORTANCE_HIGH);
    }

    public static void bypassDoNotDisturb(NotificationChannel channel) {
        channel.setBypassDnd(true);
    }

    public static void enableChannelLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static NotificationChannel pageStartDeniedChannel(String name) {
        return new NotificationChannel("yino_page_start_denied",
            name,
            NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * For callers that supply their own id; importance is fixed at high.
     */
    public static NotificationChannel createChannel(String id, String name) {
        return new NotificationChannel(id, name,
                NotificationManager.IMPORTANCE_HIGH);
    }


    public static VibrationEffect oneShotVibration(long duration) {
        return VibrationEffect.createOneShot(duration,
            VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static VibrationEffect waveformVibration(long[] pattern) {
        // Repeat index 0 loops the whole pattern until the vibration is cancelled.
        return VibrationEffect.createWaveform(pattern, 0);
    }

    public static VibrationEffect defaultVibration() {
        // A single 500 ms pulse at the device's default amplitude.
        return VibrationEffect.createOneShot(500L,
            VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static AudioFocusRequest.Builder audioFocusRequestBuilder() {
        // Transient gain asks other audio to yield for a short while; the caller finishes the
        // builder and makes the request.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static void startForegroundService(Context context, Intent intent) {
        // A service started this way has to call startForeground soon after starting, or the
        // system stops it.
        context.startForegroundService(intent);
    }

}
