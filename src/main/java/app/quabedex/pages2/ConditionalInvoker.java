/*
 * Runs the wrapped action behind a boolean gate. Index 0 invokes it only when condition is false;
 * any other index invokes it only when condition is true. Either way it returns Unit.
 */
package app.quabedex.pages2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalInvoker implements Function0 {
   public final int index;
   public final boolean condition;
   public final Function0 action;

   /**
    * The index comes last in the parameter list but is stored first.
    */
   public ConditionalInvoker(boolean var1, Function0 var2, int var3) {
      this.index = var3;
      this.condition = var1;
      this.action = var2;
   }

   @Override
   public final Object invoke() {
      switch (this.index) {
         case 0:
            if (!this.condition) {
               this.action.invoke();
            }

            return Unit.INSTANCE;
         default:
            if (this.condition) {
               this.action.invoke();
            }

            return Unit.INSTANCE;
      }
   }
}
