/*
 * No-argument callback pairing a launcher with a Context. Id 0 launches the location permission
 * request; any other id opens the app settings through the same launcher.
 */
package app.quabedex.findme;

import android.content.Context;

public final class ForegroundRequestThunk implements m4.a_2 {
  public final int $id;
  public final Context context;
  public final d.k_2 launcher;

  public ForegroundRequestThunk(d.k_2 launcher, Context context, int i) {
    this.$id = i;
    this.launcher = launcher;
    this.context = context;
  }

  @Override
  public final Object invoke() {
    switch (this.$id) {
      case 0:
        return ForegroundLocationRequestKt.launchPermissionRequest(this.launcher, this.context);
      default:
        return ForegroundLocationRequestKt.openAppSettingsIntent(this.launcher, this.context);
    }
  }
}
