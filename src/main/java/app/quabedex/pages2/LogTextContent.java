/*
 * Callback that calls PagesScreen.logText again with a captured label and start and end times. It
 * always passes V.r_2.J(1) as the changed value.
 */
package app.quabedex.pages2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LogTextContent implements Function2 {
    public final String label;
    public final long startMs;
    public final long endMs;

    public LogTextContent(long start, long end, String label, int variant) {
        this.label = label;
        this.startMs = start;
        this.endMs = end;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        V.l_2 $composer = (V.l_2) p0;
        int changed = V.r_2.J(1);
        PagesScreen.logText(this.label, this.startMs, this.endMs, $composer, changed);
        return Unit.INSTANCE;
    }
}
