/*
 * Applies one of two update file steps to a File, chosen by variant and run with the stored
 * Context.
 */
package app.quabedex.services;

import android.content.Context;

import java.io.File;

import l4.c_2;

public final class UpdateInstallStep implements c_2 {
    public final int variant;
    public final Context context;

    public UpdateInstallStep(Context context, int variant) {
        this.variant = variant;
        this.context = context;
    }

    @Override
    public final Object invoke(Object file) {
        // Variant 0 goes to the download-and-install revoke step; any other value falls through to
        // the stale cache sweep.
        switch (this.variant) {
            case 0:
                return UpdateMgr$downloadAndInstall$2.revokeAndRethrow$lambda$13(this.context, (File) file);
            default:
                return UpdateMgr.sweepStaleCache$lambda$10(this.context, (File) file);
        }
    }
}
