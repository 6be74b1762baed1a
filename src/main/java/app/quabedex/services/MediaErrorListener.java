/*
 * Passes each MediaPlayer error to PageAlertMgr and returns its verdict on whether the error was
 * handled.
 */
package app.quabedex.services;

import android.media.MediaPlayer;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        return PageAlertMgr.handlePlayerError(player, what, extra);
    }
}
