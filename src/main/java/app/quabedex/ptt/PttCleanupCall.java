/*
 * No-argument callback that holds two untyped references and a kind, and casts them to the types
 * the chosen branch needs. Kind 0 passes an auth session and a cleanup owner to
 * sessionIfOwnsLogin, and any other kind starts the incoming service from a Context and an Intent.
 */
package app.quabedex.ptt;

import android.content.Context;
import android.content.Intent;

import app.quabedex.services.AuthSession;
import app.quabedex.services.SessionCleanupOwner;

import kotlin.jvm.functions.Function0;

public final class PttCleanupCall implements Function0 {
    public final int kind; public final Object first; public final Object second;

    /**
     * Kind comes last in the constructor but first among the fields.
     */
    public PttCleanupCall(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return PttApi$join$4.sessionIfOwnsLogin((AuthSession) this.first, (SessionCleanupOwner) this.second);
            default: return PttIncomingService.Companion.startServiceCompat((Context) this.first, (Intent) this.second);
        }
    }
}
