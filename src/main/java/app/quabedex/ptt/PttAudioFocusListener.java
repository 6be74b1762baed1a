/*
 * Forwards each audio focus change code from AudioManager, unchanged, to the static
 * PttAudioEngine.onAudioFocusChange handler.
 */
package app.quabedex.ptt;

import android.media.AudioManager;

public final class PttAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int focusChange) {
        PttAudioEngine.onAudioFocusChange(focusChange);
    }
}
