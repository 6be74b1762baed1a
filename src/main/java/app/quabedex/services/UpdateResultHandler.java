/*
 * Passes a success result, together with the stored target, to one of two UpdateMgr handlers
 * chosen by variant.
 */
package app.quabedex.services;

import l4.c_2;

public final class UpdateResultHandler implements W2.g_2 {
    public final int variant;
    public final c_2 target;

    public UpdateResultHandler(int variant, c_2 target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object result) {
        // Variant 0 casts the target to GroupUpdate; any other value casts it to
        // UnaryCaptureDispatch, so a target of the wrong type throws ClassCastException.
        switch (this.variant) {
            case 0:
                UpdateMgr.checkUpdateForGroup$lambda$7$lambda$6((GroupUpdate) this.target, result);
                return;
            default:
                UpdateMgr.checkForUpdate$lambda$5((UnaryCaptureDispatch) this.target, result);
                return;
        }
    }
}
