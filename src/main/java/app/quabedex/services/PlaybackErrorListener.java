package app.quabedex.services;

import android.media.MediaPlayer;

/**
 * Media player error listener that delegates to {@link PageAlertMgr}.
 */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer go on to call its OnCompletionListener.
        return PageAlertMgr.onMediaError(mediaPlayer, what, extra);
    }
}
