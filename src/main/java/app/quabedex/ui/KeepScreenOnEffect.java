/*
 * A cleanup handle that, when disposed, sets the stored View's keep-screen-on flag to the value
 * captured at construction.
 */
package app.quabedex.ui;

import android.view.View;

public final class KeepScreenOnEffect implements V.DisposableEffectResult {
    public final boolean keepOn;
    public final View view;

    public KeepScreenOnEffect(View view, boolean keepOn) {
        this.view = view;
        this.keepOn = keepOn;
    }

    @Override // V.DisposableEffectResult
    public final void dispose() {
        this.view.setKeepScreenOn(this.keepOn);
    }
}
