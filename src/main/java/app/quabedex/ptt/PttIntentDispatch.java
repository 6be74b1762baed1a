/*
 * Two-value callable that routes to a screen helper, a session check or the incoming service
 * start, depending on kind.
 */
package app.quabedex.ptt;

import android.content.Context;
import android.content.Intent;

import app.quabedex.services.AuthSession;

public final class PttIntentDispatch implements l4.Function0 {
    public final int $switch_field$0;

    public final Object F$0;
    public final Object F$1;

    public PttIntentDispatch(Object first, Object second, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = first;
        this.F$1 = second;
    }

    /**
     * Shortcut for kind 2. The Context goes into F$1 and the Intent into F$0, which is the layout
     * the default branch reads. So the general constructor needs the Intent first and the Context
     * second for that kind.
     */
    public PttIntentDispatch(Context context, Intent intent) {
        this.$switch_field$0 = 2;
        this.F$1 = context;
        this.F$0 = intent;
    }

    @Override // l4.Function0
    public final Object invoke() {
        Object F$1;
        switch (this.$switch_field$0) {
            case 0:
                F$1 = this.F$1;
                return PttViewsKt$PttSessionScreen$4$2.invoke$lambda3((d.k_2) this.F$0, (Context) F$1);
            case 1:
                return PeerKeyIncoming.isSessionCurrent$lambda1((AuthSession) this.F$1, (l4.Function0) this.F$0);
            default:
                return PttIncomingService.Companion.start((Context) this.F$1, (Intent) this.F$0);
        }
    }
}
