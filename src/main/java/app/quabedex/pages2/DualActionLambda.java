/*
 * Backs two composable calls with one Function2 class, chosen by index. The constructor that takes
 * a Modifier sets index 0, and invoke then renders GroupScreenComponents.SettingRow. The
 * constructor that takes an AppScaffoldState sets index 1, and invoke renders TopBars.TopBar. The
 * fields payload and target are typed Object and cast back in invoke, so each constructor must
 * stay paired with its case or the casts throw.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.feedback.AppScaffoldState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DualActionLambda implements Function2 {
   public final int index;
   public final String label;
   public final Object payload;
   public final Object target;
   public final boolean enabled;
   public final Function0 primaryAction;
   public final Function0 secondaryAction;

   /**
    * Index is always 1 here. Payload holds the second string, target holds the scaffold state, and
    * the final int is ignored.
    */
   public DualActionLambda(String var1, String var2, AppScaffoldState var3, boolean var4, Function0 var5, Function0 var6, int var7) {
      this.index = 1;
      this.label = var1;
      this.payload = var2;
      this.target = var3;
      this.enabled = var4;
      this.primaryAction = var5;
      this.secondaryAction = var6;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      switch (this.index) {
         case 0:
            Composer var3 = (Composer)var1;
            ((Integer)var2).getClass();
            // For a SettingRow, payload is cast to Function1 and target to Modifier.
            GroupScreenComponents.SettingRow(this.label, this.enabled, (Function1)this.payload, this.primaryAction, this.secondaryAction, (Modifier)this.target, var3, V.r_2.J(1));
            return Unit.INSTANCE;
         // Only index 1 reaches this case, because the constructors set only 0 or 1.
         default:
            Composer var4 = (Composer)var1;
            ((Integer)var2).getClass();
            TopBars.TopBar(this.label, (String)this.payload, (AppScaffoldState)this.target, this.enabled, this.primaryAction, this.secondaryAction, var4, V.r_2.J(1));
            return Unit.INSTANCE;
      }
   }

   public DualActionLambda(String var1, boolean var2, Function1 var3, Function0 var4, Function0 var5, Modifier var6, int var7) {
      this.index = 0;
      this.label = var1;
      this.enabled = var2;
      this.payload = var3;
      this.primaryAction = var4;
      this.secondaryAction = var5;
      this.target = var6;
   }
}
