/*
 * Shows the find-me map screen in Plaza mode with a localized Plaza title. It then registers a
 * FindMeBiCall with id 4 on the scope returned by u(), when one exists.
 */
package app.quabedex.findme;

import V.J_2;
import V.l_2;
import V.v0_2;

public final class PlazaScreenKt {
  public static final void PlazaScreen(l_2 composer, int changed) {
    J_2 composerImpl = (J_2) composer;
    composerImpl.e0(-1620922687);
    if (changed != 0 || !composerImpl.F()) {
      FindMeMapScreenKt.FindMeMapScreen(FindMeMapVM.Mode.Plaza.INSTANCE, e2.p_2.b("Plaza", composerImpl), null, composerImpl, 6, 4);
    } else {
      composerImpl.W();
    }
    v0_2 scope = composerImpl.u();
    if (scope != null) {
      scope.d = new FindMeBiCall(changed, 4);
    }
  }

  private static final Y3.p_2 PlazaScreen$lambda$0(int changed, l_2 composer, int force) {
    // Re-enters PlazaScreen with the lowest bit of changed set; the force argument is not used.
    PlazaScreen(composer, V.r_2.J(changed | 1));
    return Y3.p_2.a;
  }

  public static Y3.p_2 restartPlazaScreen(int changed, l_2 composer, int force) {
    return PlazaScreen$lambda$0(changed, composer, force);
  }
}
