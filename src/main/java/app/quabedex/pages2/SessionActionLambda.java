/*
 * Serves many no-argument callbacks from one Function0 class, picking the body by the index fixed
 * at construction. Each case either runs a side effect on a singleton manager and returns Unit, or
 * returns a value read at call time, such as the auth session, the current nickname or a new
 * TicketController. All state comes from singletons, so two instances with the same index always
 * behave the same.
 */
package app.quabedex.pages2;

import app.quabedex.board.BoardSessionMgr;
import app.quabedex.findme.FindMeSessionMgr;
import app.quabedex.models.User;
import app.quabedex.ptt.PttIncomingCall;
import app.quabedex.ptt.PttSessionMgr;
import app.quabedex.security.DelegationResign;
import app.quabedex.services.AuthMgr;
import app.quabedex.services.Logger;
import app.quabedex.services.TixUnread;
import app.feedback.ContactsViewModel;
import app.feedback.DebugReportViewModel;
import app.feedback.GroupViewModel;
import feedback.TicketController;
import feedback.TicketsViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Set;
import java.util.WeakHashMap;

public final class SessionActionLambda implements Function0 {
   // Selects which of the grouped lambda bodies runs.
   public final int index;

   /**
    * The index is not range-checked. Any value outside 0 to 28, negatives included, runs the
    * default case.
    */
   public SessionActionLambda(int var1) {
      this.index = var1;
   }

   @Override
   public final Object invoke() {
      Unit var1 = Unit.INSTANCE;
      // Cases 0, 12 and 13 share one body, and so do cases 3 and 4. Many cases also end in the
      // same AuthMgr session lookup.
      switch (this.index) {
         case 0:
            return V.r_2.z(false);
         case 1:
            return new V.j0_2(0);
         case 2:
            PttSessionMgr.INSTANCE.closeSession();
            return var1;
         case 3:
            BoardSessionMgr.INSTANCE.closeSession();
            return var1;
         case 4:
            BoardSessionMgr.INSTANCE.closeSession();
            return var1;
         // Cases 5 and 6 differ only in the flag passed to denyIncoming, false and true
         // respectively.
         case 5:
            FindMeSessionMgr.INSTANCE.denyIncoming(false);
            return var1;
         case 6:
            FindMeSessionMgr.INSTANCE.denyIncoming(true);
            return var1;
         case 7:
            FindMeSessionMgr.INSTANCE.dismissIncoming();
            return var1;
         case 8:
            // Reads the current incoming PTT call once. The result is its session id boxed as a
            // Long, or null when there is no incoming call.
            PttIncomingCall var4 = (PttIncomingCall)PttSessionMgr.INSTANCE.getIncoming().getValue();
            Object var5;
            if (var4 != null) {
               var5 = Long.valueOf(var4.getSessionId());
            } else {
               var5 = null;
            }

            return var5;
         case 9:
            return true;
         case 10:
            DelegationResign.INSTANCE.approveAll();
            return var1;
         case 11:
            DelegationResign.INSTANCE.retry();
            return var1;
         case 12:
            return V.r_2.z(false);
         case 13:
            return V.r_2.z(false);
         case 14:
            return false;
         case 15:
            // Cases 15 to 22 and 28 onward read a static field into a local that is never used.
            // Case 15 therefore only returns Unit, which makes it a no-op callback, and
            // ContactActionLambda passes it to confirmIdentity.
            ContactsViewModel var2 = ContactsViewModel.DEFAULT;
            return var1;
         case 16:
            ContactsViewModel var3 = ContactsViewModel.DEFAULT;
            return AuthMgr.INSTANCE.getSession$app_directRelease();
         case 17:
            ContactsViewModel var9 = ContactsViewModel.DEFAULT;
            return AuthMgr.INSTANCE.getSession$app_directRelease();
         case 18:
            ContactsViewModel var10 = ContactsViewModel.DEFAULT;
            return AuthMgr.INSTANCE.getSession$app_directRelease();
         case 19:
            GroupViewModel var6 = GroupViewModel.EMPTY;
            return AuthMgr.INSTANCE.getSession$app_directRelease();
         case 20:
            return AuthMgr.INSTANCE.getSession$app_directRelease();
         case 21:
            WeakHashMap var13 = DebugReportViewModel.instances;
            // Case 21 returns whatever Logger.getRecentLogs gives for the argument 200.
            return Logger.INSTANCE.getRecentLogs(200);
         case 22:
            var13 = DebugReportViewModel.instances;
            return AuthMgr.INSTANCE.getSession$app_directRelease();
         case 23:
            // A new TicketController is built on every call to case 23, so each caller gets its
            // own instance rather than a shared one.
            w4.v0_2 var8 = w4.A_2.c();
            D4.e_2 var7 = w4.K_2.a;
            B4.c_2 var11 = w4.A_2.b(o4.a_2.C(var8, B4.n_2.a.h));
            return new TicketController(var11);
         case 24:
            return AuthMgr.INSTANCE.getSession$app_directRelease();
         case 25:
            // Falls back to an empty string when there is no current user or the nickname is null,
            // so callers never get null here.
            User var0 = (User)AuthMgr.INSTANCE.getCurrUser().getValue();
            String var12;
            if (var0 != null) {
               var12 = var0.getNickname();
               if (var12 != null) {
                  return var12;
               }
            }

            var12 = "";
            return var12;
         case 26:
            return AuthMgr.INSTANCE.getSession$app_directRelease();
         case 27:
            return AuthMgr.INSTANCE.getSession$app_directRelease();
         case 28:
            Set var14 = TicketsViewModel.openedIds;
            return TixUnread.Companion.getShared();
         default:
            // The default case covers index 29 and any value outside the listed cases.
            var14 = TicketsViewModel.openedIds;
            return AuthMgr.INSTANCE.getSession$app_directRelease();
      }
   }
}
