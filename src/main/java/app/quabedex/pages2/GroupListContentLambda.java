/*
 * Stores every argument that GroupScreenComponents.GroupListContent needs, so the call can be
 * replayed later as a two-argument function. When invoke runs, it passes all the stored values to
 * GroupListContent, together with the Composer it receives and V.r_2.J(1).
 */
package app.quabedex.pages2;

import androidx.compose.runtime.Composer;
import app.quabedex.models.GroupMode;
import app.feedback.ContactsViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class GroupListContentLambda implements Function2 {
   public final long id;
   public final List items;
   public final List extraItems;
   public final GroupMode mode;
   public final boolean enabled;
   public final boolean expanded;
   public final boolean busy;
   public final ContactsViewModel contactsViewModel;
   public final Function0 onDismiss;
   public final Function1 onItemClick;
   public final Function1 onItemLongClick;
   public final Function2 onItemAction;
   public final Function1 onExtraClick;
   public final f0.e_2 content;

   /**
    * The final int parameter is accepted but never stored. Every other parameter is kept unchanged
    * in its field, and no argument is checked for null.
    */
   public GroupListContentLambda(long var1, List var3, List var4, GroupMode var5, boolean var6, boolean var7, boolean var8, ContactsViewModel var9, Function0 var10, Function1 var11, Function1 var12, Function2 var13, Function1 var14, f0.e_2 var15, int var16) {
      this.id = var1;
      this.items = var3;
      this.extraItems = var4;
      this.mode = var5;
      this.enabled = var6;
      this.expanded = var7;
      this.busy = var8;
      this.contactsViewModel = var9;
      this.onDismiss = var10;
      this.onItemClick = var11;
      this.onItemLongClick = var12;
      this.onItemAction = var13;
      this.onExtraClick = var14;
      this.content = var15;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      // The first argument must be a Composer or this cast throws ClassCastException. The Integer
      // argument is only null-checked through getClass and its value is never used; V.r_2.J(1) is
      // passed in its place.
      Composer var3 = (Composer)var1;
      ((Integer)var2).getClass();
      int var4 = V.r_2.J(1);
      f0.e_2 var5 = this.content;
      GroupScreenComponents.GroupListContent(this.id, this.items, this.extraItems, this.mode, this.enabled, this.expanded, this.busy, this.contactsViewModel, this.onDismiss, this.onItemClick, this.onItemLongClick, this.onItemAction, this.onExtraClick, var5, var3, var4);
      // Returns Unit because Function2 must return an Object.
      return Unit.INSTANCE;
   }
}
