/*
 * Wraps one of two deferred calls as a Runnable: the constructor stores a target, an argument and
 * a kind, and run casts the stored values back and dispatches on the kind.
 */
package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource;

public final class a_2 implements Runnable {
    public final int d;
    public final Object e;
    public final Object f;

    public a_2(Object target, Object argument, int kind) {
        this.d = kind;
        this.e = target;
        this.f = argument;
    }

    @Override
    public final void run() {
        // Kind 0 passes a MediaSource to BasePreloadManager.a, and every other value passes a
        // Timeline to PreloadMediaSource.e, so a target of the wrong type fails with
        // ClassCastException only when run executes, not at construction.
        switch (this.d) {
            case 0:
                BasePreloadManager.a((BasePreloadManager) this.e, (MediaSource) this.f);
                return;
            default:
                PreloadMediaSource.e((PreloadMediaSource) this.e, (Timeline) this.f);
                return;
        }
    }
}
