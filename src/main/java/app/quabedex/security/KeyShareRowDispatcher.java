/*
 * Captures a stopped flag, a decline callback and two integer flags, then forwards them to one of
 * two key-share card functions. Each two-argument call adds a Composer and an integer to what is
 * forwarded. The second argument is unboxed from Integer, so a null there throws
 * NullPointerException.
 */
package app.quabedex.security;

public final class KeyShareRowDispatcher implements kotlin.jvm.functions.Function2 {

    public KeyShareRowDispatcher(
            boolean stopped,
            kotlin.jvm.functions.Function1 decline,
            int $changed,
            int $force,
            int i) {
        this.kind = i;
        this.stopped = stopped;
        this.decline = decline;
        this.$changed = $changed;
        this.$force = $force;
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object obj, java.lang.Object obj2) {
        // Kind 0 runs the update function. Any other kind runs the refresh function with identical
        // arguments.
        switch (kind) {
            case 0:
            return app.quabedex.security.KeyShareCardKt.keyShareCardUpdate(this.stopped, this.decline, this.$changed, this.$force, (androidx.compose.runtime.Composer) obj, ((java.lang.Integer) obj2).intValue());
            default:
            return app.quabedex.security.KeyShareCardKt.keyShareCardRefresh(this.stopped, this.decline, this.$changed, this.$force, (androidx.compose.runtime.Composer) obj, ((java.lang.Integer) obj2).intValue());
        }
    }

    public final int kind;
    public final boolean stopped;
    public final kotlin.jvm.functions.Function1 decline;
    /**
     * Passed through unchanged to both targets; this class never reads or alters it itself.
     */
    public final int $changed;
    public final int $force;
}
