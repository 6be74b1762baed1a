package app.quabedex.ptt;

import android.os.SystemClock;

/**
 * 단조 시계 (초) — SystemClock.elapsedRealtime 의 ms 값을 /1000.0 으로 초 단위로 변환한다.
 */
public final class PttMixerKt {

    /**
     * The clock is monotonic and counts time in sleep; for example, 12500 ms gives 12.5 s.
     */
    static final double nowSec() {
        return ((double) SystemClock.elapsedRealtime()) / ((double) 1000);
    }
}
