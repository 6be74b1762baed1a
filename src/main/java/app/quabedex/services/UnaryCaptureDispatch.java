/*
 * Turns one of five two-capture functions into a one-argument callback. invoke passes the captured
 * owner and context ahead of its own argument, casting all three to the branch's types. The
 * branches cover roster checkpoint reading, prepareFor with an IdentityPublicKey and raw bytes,
 * and update download handling. The selector fixes which one an instance serves.
 */
package app.quabedex.services;

import android.content.Context;

import app.quabedex.security.GroupRoster;
import app.quabedex.security.GroupRosterCheckpoint;
import app.quabedex.security.GroupRosterContext;
import app.quabedex.security.IdentityPublicKey;

import java.io.File;

import l4.c_2;

/**
 * One-argument callback capturing two values, forwarding to one of several functions chosen by
 * {@code selector}.
 */
public final class UnaryCaptureDispatch implements c_2 {
    private final int selector;
    private final Object owner;
    private final Object context;

    public UnaryCaptureDispatch(Object owner, Object context, int selector) {
        this.selector = selector;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p0) {
        // Branches 0 and 3 both expect a GroupRosterCheckpoint as context but differ in owner: a
        // GroupRosterContext for 0, a GroupRosterPageReader for 3. Building an instance with the
        // wrong one of these selectors leads to a ClassCastException in invoke.
        switch (selector) {
            case 0: return GroupRosterPageReader.isOtherGroupCheckpoint((GroupRosterContext) owner, (GroupRosterCheckpoint) context, (GroupRosterPageReader.Cached) p0);
            case 1: return GroupRosterPageSender$prepare$2$1.prepareFor((GroupRosterPageSender) owner, (IdentityPublicKey) context, (byte[]) p0);
            case 2: return UpdateMgr$downloadAndInstall$2.verifyDownloadedArchive((Context) owner, (UpdateInfo) context, (File) p0);
            case 3: return GroupRosterPageReader.rememberRootSigner((GroupRosterPageReader) owner, (GroupRosterCheckpoint) context, (GroupRoster) p0);
            // Selector 4, and any value not matched by 0 to 3, reaches this branch.
            default: return UpdateMgr.handlePlayUpdateAvailability((X2.b_2) owner, (f.c_2) context, (X2.a_2) p0);
        }
    }
}
