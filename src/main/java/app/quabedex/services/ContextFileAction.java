/*
 * Wraps a Context as a one-argument function over a File, and routes the file by tag to either the
 * update install step or the APK permission revoke step.
 */
package app.quabedex.services;

import android.content.Context;

import java.io.File;

import functions.ComposableFunction;

public final class ContextFileAction implements ComposableFunction {
    public final int tag;
    public final Context context;

    public ContextFileAction(Context context, int tag) {
        this.tag = tag;
        this.context = context;
    }

    @Override // functions.ComposableFunction
    public final Object invoke(Object obj) {
        // Tag 0 installs and any other tag revokes; an argument that is not a File throws
        // ClassCastException.
        switch (this.tag) {
            case 0:
                return UpdateMgr$downloadAndInstall$2.install(this.context, (File) obj);
            default:
                return UpdateMgr.revokeApkPermission(this.context, (File) obj);
        }
    }
}
