/*
 * Resets the ticket screen when a ticket open request arrives: it collapses the menu, filter,
 * panel, search, sort and edit states, clears the controller's selection, then shows the detail
 * view. The body never suspends; it runs straight through and returns Unit. If the request is
 * null, no state changes.
 */
package app.quabedex.pages2;

import app.quabedex.services.TixOpenRequest;
import feedback.TicketController;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetStateCoroutine extends SuspendLambda implements Function2 {
   public final TixOpenRequest request;
   public final TicketController controller;
   public final V.d0_2 menuExpanded;
   public final V.d0_2 filterVisible;
   public final V.d0_2 panelState;
   public final V.d0_2 searchVisible;
   public final V.d0_2 sortVisible;
   public final V.d0_2 editing;
   public final V.d0_2 detailVisible;

   /**
    * The value 2 passed to super is the lambda's arity, which matches Function2.
    */
   public ResetStateCoroutine(TixOpenRequest var1, TicketController var2, V.d0_2 var3, V.d0_2 var4, V.d0_2 var5, V.d0_2 var6, V.d0_2 var7, V.d0_2 var8, V.d0_2 var9, Continuation var10) {
      super(2, var10);
      this.request = var1;
      this.controller = var2;
      this.menuExpanded = var3;
      this.filterVisible = var4;
      this.panelState = var5;
      this.searchVisible = var6;
      this.sortVisible = var7;
      this.editing = var8;
      this.detailVisible = var9;
   }

   @Override
   public final Continuation create(Object var1, Continuation var2) {
      V.d0_2 var3 = this.editing;
      V.d0_2 var4 = this.detailVisible;
      return new ResetStateCoroutine(this.request, this.controller, this.menuExpanded, this.filterVisible, this.panelState, this.searchVisible, this.sortVisible, var3, var4, var2);
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      // The first argument must be a CoroutineScope or the cast throws. A fresh copy runs each
      // time, so this instance is never resumed itself.
      ResetStateCoroutine var3 = (ResetStateCoroutine)this.create((CoroutineScope)var1, (Continuation)var2);
      Unit var4 = Unit.INSTANCE;
      var3.invokeSuspend(var4);
      return var4;
   }

   @Override
   public final Object invokeSuspend(Object var1) {
      CoroutineSingletons var2 = CoroutineSingletons.COROUTINE_SUSPENDED;
      O4.l_2.E(var1);
      TixOpenRequest var3 = this.request;
      if (var3 != null) {
         // Reads TicketPanels.panelOffset into a local that is never used.
         float var7 = TicketPanels.panelOffset;
         V.d0_2 var4 = this.menuExpanded;
         Boolean var6 = Boolean.FALSE;
         var4.setValue(var6);
         this.controller.selection.clear();
         this.filterVisible.setValue(var6);
         // The panel goes through TicketPanels.setPanelOpen instead of a plain setValue, unlike
         // the other states.
         TicketPanels.setPanelOpen(this.panelState, false);
         this.searchVisible.setValue(var6);
         this.sortVisible.setValue(var6);
         this.editing.setValue(var6);
         Boolean var5 = Boolean.TRUE;
         // Detail visibility is set to true only after every other flag has been cleared.
         this.detailVisible.setValue(var5);
      }

      return Unit.INSTANCE;
   }
}
