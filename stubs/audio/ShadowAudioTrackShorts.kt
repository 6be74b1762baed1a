/*
 * Stand-in for the phone's speaker: Robolectric's ShadowAudioTrack takes byte writes only, so
 * AudioTrack.write(short[]), with which PttAudioEngine plays the push-to-talk mix, got 0 back and the
 * engine stopped after three stalled writes. This shadow takes the 16-bit samples as the byte path
 * does (accepted whole, nothing heard). YinoStart installs it.
 */
package stubs.audio

import android.media.AudioTrack
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack

@Implements(AudioTrack::class)
class ShadowAudioTrackShorts : ShadowAudioTrack() {
    @Implementation
    protected fun native_write_short(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, format: Int, isBlocking: Boolean): Int =
        sizeInShorts
}
