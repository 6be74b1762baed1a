/*
 * Captures a Context and a kind; invoke casts the incoming value to a File and hands both the
 * context and the file to one of two handleFile methods.
 */
package app.quabedex.services;

import android.content.Context;

import java.io.File;

/** Context-bound callback taking an update file; kind selects the handler. */
public final class UpdateFileFunction implements m4.c_2 {
    public final Context context;
    public final int kind;
    public UpdateFileFunction(Context context, int kind) {
        this.context = context; this.kind = kind;
    }
    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 0: return UpdateMgr$downloadAndInstall$2.handleFile(context, (File) value);
            // Every kind other than 0 uses UpdateMgr's own handleFile.
            default: return UpdateMgr.handleFile(context, (File) value);
        }
    }
}
