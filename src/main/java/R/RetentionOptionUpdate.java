/*
 * A single composable callback that dispatches on kind to one of seven row or icon renderers, each
 * taking a payload, a boolean flag and a callback. The Object fields are cast to the types the
 * chosen renderer expects. The kind and the types of the payload and callback must therefore agree
 * from construction on.
 */
package R;

import app.quabedex.models.Contact;
import app.quabedex.models.TixItem;
import app.quabedex.services.PageSendRecovery;
import core.UnitValue;
import functions.Action;
import functions.BinaryFunction;
import functions.ComposableFunction;
import icons.IconCache;
import recovery.CloseUtil;
import runtime.Composables;
import runtime.Composer;
import app.quabedex.ui.ContactRequestScreensKt;
import app.quabedex.ui.GroupScreensKt2;
import app.quabedex.ui.RetentionSettings;
import app.quabedex.ui.TixScreensKt;
import ui.Modifier2;

public final class RetentionOptionUpdate implements BinaryFunction {
   public final int kind;
   public final Object payload;
   public final boolean flag;
   public final Object callback;

   /**
    * The changed argument is accepted but not stored; each branch of invoke computes its own mask.
    */
   public RetentionOptionUpdate(Object payload, boolean flag, Object callback, int changed, int kind) {
      this.kind = kind;
      this.payload = payload;
      this.flag = flag;
      this.callback = callback;
   }

   /**
    * Fixes kind to 1, the branch that casts both stored values to Action and calls RequestActions.
    */
   public RetentionOptionUpdate(boolean flag, Action first, Action second, int changed) {
      this.kind = 1;
      this.flag = flag;
      this.payload = first;
      this.callback = second;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int kind = this.kind;
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).getClass();
      switch (kind) {
         case 0: {
            // Every branch passes changedFlags(1), whatever the incoming value, which is only cast
            // to Integer.
            int changed = Composables.changedFlags(1);
            boolean flag = this.flag;
            // In this branch the callback field holds a Modifier2 rather than a function, and the
            // payload is the object that draws the arrow.
            Modifier2 modifier = (Modifier2)this.callback;
            ((DropdownArrowIcon)this.payload).drawArrow(flag, modifier, composer, changed);
            return UnitValue.INSTANCE;
         }
         case 1: {
            int changed = Composables.changedFlags(1);
            Action first = (Action)this.payload;
            Action second = (Action)this.callback;
            ContactRequestScreensKt.RequestActions(this.flag, first, second, composer, changed);
            return UnitValue.INSTANCE;
         }
         case 2: {
            int changed = Composables.changedFlags(1);
            boolean flag = this.flag;
            Action action = (Action)this.callback;
            GroupScreensKt2.ContactRow((Contact)this.payload, flag, action, composer, changed);
            return UnitValue.INSTANCE;
         }
         case 3: {
            int changed = Composables.changedFlags(1);
            boolean flag = this.flag;
            ComposableFunction onSelect = (ComposableFunction)this.callback;
            // The payload is unboxed from Integer here, so a null payload fails before the call.
            RetentionSettings.RetentionOption((Integer)this.payload, flag, onSelect, composer, changed);
            return UnitValue.INSTANCE;
         }
         case 4: {
            int changed = Composables.changedFlags(1);
            CloseUtil.render((PageSendRecovery)this.payload, this.flag, (Action)this.callback, composer, changed);
            return UnitValue.INSTANCE;
         }
         case 5: {
            int changed = Composables.changedFlags(1);
            TixScreensKt.TixItemRow((TixItem)this.payload, this.flag, (Action)this.callback, composer, changed);
            return UnitValue.INSTANCE;
         }
         // Any kind outside 0 to 5 lands here and needs a String payload and an Action callback.
         default: {
            int changed = Composables.changedFlags(1);
            boolean flag = this.flag;
            Action action = (Action)this.callback;
            IconCache.render((String)this.payload, flag, action, composer, changed);
            return UnitValue.INSTANCE;
         }
      }
   }
}
