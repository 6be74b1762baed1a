/*
 * Holds two untyped values that invoke() casts by kind, for a session screen step, a peer key
 * callback, a service start with an Intent, or clearing reviewed key store entries. Two
 * constructors fill the same fields, so what context and intent hold depends on the kind, not on
 * their names.
 */
package app.quabedex.ptt;

import android.content.Context;
import android.content.Intent;

import app.quabedex.services.AuthSession;

import d.k_2;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class PttContextIntentCall implements Function0 {
    public final Object context;

    public final Object intent;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    /**
     * Fixes kind 2, the one case where context really holds a Context and intent an Intent.
     */
    public PttContextIntentCall(Context context, Intent intent) {
        this.kind = 2;
        this.context = context;
        this.intent = intent;
    }

    /**
     * intent comes before context. For kind 0 they hold a k_2 and a Context, for kind 1 a
     * Function0 and an AuthSession, and for kind 3 a Map and a PttEpochFloorBook.
     */
    public PttContextIntentCall(Object intent, Object context, int kind) {
        this.kind = kind;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return PttViewsKt$PttSessionScreen$4$2.PttSessionScreen$lambda$20$lambda$19((k_2) this.intent, (Context) this.context);
            case 1:
        return PeerKeyIncoming.invoke$lambda$7$lambda$6((AuthSession) this.context, (Function0) this.intent);
            case 2:
        return ((PttIncomingService.Companion) null).startWithIntent$lambda$2((Context) this.context, (Intent) this.intent);
            default:
        return PttSessionKeyStore.clearReviewed$lambda$6((Map) this.intent, (PttEpochFloorBook) this.context);
        }
    }
}
