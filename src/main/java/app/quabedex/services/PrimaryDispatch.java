/*
 * A one-argument callback that holds two objects and passes both, with its argument, to one of
 * five handlers picked by kind. These handlers prepare a roster payload, resolve a cached roster,
 * install a downloaded update file, accept a history root, or handle update info. The types of
 * primary and secondary change with kind.
 */
package app.quabedex.services;

import android.content.Context;

import app.quabedex.security.GroupRoster;
import app.quabedex.security.GroupRosterCheckpoint;
import app.quabedex.security.GroupRosterContext;
import app.quabedex.security.IdentityPublicKey;

import java.io.File;

import m4.c_2;

public final class PrimaryDispatch implements c_2 {
    public final int kind;
    /**
     * Declared as Object because each kind needs different types. A constructor call whose objects
     * don't match the kind's casts will only fail, with ClassCastException, when invoke() runs.
     */
    public final Object primary;
    public final Object secondary;

    public PrimaryDispatch(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object arg0) {
        switch (kind) {
            case 0: return GroupRosterPageSender$prepare$2$1.invoke$inPayloadContext$lambda$4((GroupRosterPageSender) primary, (IdentityPublicKey) secondary, (byte[]) arg0);
            case 1: return GroupRosterReader.resolveCached((GroupRosterContext) primary, (GroupRosterCheckpoint) secondary, (GroupRosterReader.Cached) arg0);
            case 2: return UpdateMgr$downloadAndInstall$2.installDownloaded((Context) primary, (UpdateInfo) secondary, (File) arg0);
            case 3: return GroupRosterReader.acceptHistoryRoot$lambda$1((GroupRosterReader) primary, (GroupRosterCheckpoint) secondary, (GroupRoster) arg0);
            default: return UpdateMgr.handleUpdateInfo((Y2.b_2) primary, (f.c_2) secondary, (Y2.a_2) arg0);
        }
    }
}
