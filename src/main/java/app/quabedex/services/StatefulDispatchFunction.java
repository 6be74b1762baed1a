/*
 * Single-argument function holding two context values whose types depend on kind. Kind 0 uses a
 * roster context and checkpoint to verify a cached roster page. Kind 1 uses a roster sender and
 * public key to seal a byte payload. Kind 2 uses an Android context and update info to install a
 * downloaded file. Any other kind passes two update objects and the argument to start the update
 * flow. The casts succeed only when the creator supplies the pairing its kind expects.
 */
package app.quabedex.services;

import android.content.Context;

import app.quabedex.security.GroupRosterCheckpoint;
import app.quabedex.security.GroupRosterContext;
import app.quabedex.security.IdentityPublicKey;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Dispatches this SAM's work through its wrapped lambda.
 */
public final class StatefulDispatchFunction implements Function1 {
    /**
     * The values supplied when this wrapper was created.
     */
    public final Object first;
    /**
     * What the wrapped lambda expects.
     */
    public final Object second;
    /**
     * Values 0 to 2 pick explicit cases; every other value reaches the update-flow branch.
     */
    public final int kind;

    /**
     * Creates the dispatcher for one wrapped lambda.
     */
    public StatefulDispatchFunction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Delegates to the wrapped lambda when this SAM method is entered.
     */
    @Override
    public final Object invoke(Object arg0) {
        switch (kind) {
        case 0:{
            GroupRosterPageReader.Cached cached = (GroupRosterPageReader.Cached) arg0;
            return GroupRosterPageReader.verifyCached(
                    (GroupRosterContext) first,
                    (GroupRosterCheckpoint) second,
                    cached
            );
        }
        case 1:{
            byte[] payload = (byte[]) arg0;
            return GroupRosterPageSender$prepare$2$1.sealFor(
                    (GroupRosterPageSender) first,
                    (IdentityPublicKey) second,
                    payload
            );
        }
        case 2:{
            File file = (File) arg0;
            return UpdateMgr$downloadAndInstall$2.installDownloaded(
                    (Context) first,
                    (UpdateInfo) second,
                    file
            );
        }
        default:{
            f.c_2 launcher = (f.c_2) second;
            X2.a_2 updateInfo = (X2.a_2) arg0;
            return UpdateMgr.startUpdateFlow(
                    (X2.b_2) first,
                    launcher,
                    updateInfo
            );
        }
        }
    }
}
