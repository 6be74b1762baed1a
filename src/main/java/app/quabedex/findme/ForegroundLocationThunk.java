/*
 * One-argument result callback for the foreground location request, holding a Context and a state
 * holder. Id 0 treats the argument as a permission-result Map. Any other id casts it to f.a_2.
 * Both forward to ForegroundLocationRequestKt.
 */
package app.quabedex.findme;

import android.content.Context;

import java.util.Map;

public final class ForegroundLocationThunk implements m4.c_2 {
  public final int $id;
  public final Context context;
  public final V.d0_2 request;

  public ForegroundLocationThunk(Context context, V.d0_2 mutableState, int i) {
    this.$id = i;
    this.context = context;
    this.request = mutableState;
  }

  @Override
  public final Object invoke(Object obj) {
    switch (this.$id) {
      case 0:
        return ForegroundLocationRequestKt.onPermissionsResult(this.context, this.request, (Map) obj);
      default:
        return ForegroundLocationRequestKt.onSettingsResult(this.context, this.request, (f.a_2) obj);
    }
  }
}
