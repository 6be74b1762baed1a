/*
 * Maps an integer ringer mode to vibrate and sound decisions.
 */
package app.quabedex.ptt;

/** 벨소리 모드(ringerMode)에 따른 진동/소리 재생 판정. */
public final class PttRingPlayerKt {

    public static final boolean shouldVibrate(int ringerMode) {
        // Modes 1 and 2 vibrate, only mode 2 also plays sound, and mode 0 does neither.
        return ringerMode == 2 || ringerMode == 1;
    }

    public static final boolean shouldPlaySound(int ringerMode) {
        return ringerMode == 2;
    }
}
