/*
 * Forwards MediaPlayer error callbacks, with their what and extra codes, to PageAlertMgr and
 * returns its handled flag.
 */
package app.quabedex.services;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer p0, int p1, int p2) {
        return PageAlertMgr.onPlayerError(p0, p1, p2);
    }
}
