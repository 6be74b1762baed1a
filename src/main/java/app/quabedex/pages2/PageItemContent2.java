/*
 * Lays out one Page as a row. The row holds a small box coloured by
 * PageStatusColors.colorFor(status), a column with details, message, timestamp and stats, and a
 * second column with page actions. The accessCode decides most branches. When it is null, the
 * reason chip, badges, group label, message or placeholder, and the last R.i1_2.a element appear.
 * When it is non-null, those are hidden and UnreadableContent.UnreadableLockToggle is shown
 * instead. semanticsLabel, when present, is attached to the timestamp row's modifier.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import app.quabedex.board.LayoutNodeSetup;
import app.quabedex.models.Page;
import app.quabedex.models.PageStats;
import app.quabedex.services.PageGroupLabel;
import app.quabedex.services.PageHistoryScopeKt;
import badges.PageBadges;
import i18n.Translations;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.quabedex.pages.AccessCode;
import app.quabedex.pages.ContactResolver;
import pages.PageMeta;
import pages.PageStatusColors;
import app.quabedex.pages.UnreadableContent;

public final class PageItemContent2 implements Function2 {
   public final Page page;
   public final AccessCode accessCode;
   public final ContactResolver contactResolver;
   public final boolean expanded;
   public final String semanticsLabel;
   public final long referenceTime;

   public PageItemContent2(Page var1, AccessCode var2, ContactResolver var3, boolean var4, String var5, long var6) {
      this.page = var1;
      this.accessCode = var2;
      this.contactResolver = var3;
      this.expanded = var4;
      this.semanticsLabel = var5;
      this.referenceTime = var6;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      Composer var3 = (Composer)var1;
      ComposerImpl var4;
      // When the low two bits of the Integer argument equal 2 and F() returns true, only W() runs
      // and nothing is laid out. Any other value, such as 0 or 3, always lays out the row.
      if ((((Number)var2).intValue() & 3) == 2 && (var4 = (ComposerImpl)var3).F()) {
         var4.W();
      } else {
         l0.n_2 var7 = l0.n_2.a;
         Modifier var300 = t.d_2.A(t.d_2.z(t.E0_2.d(var7, 1.0F), 0.0F, 10, 1), 0.0F, 0.0F, 16, 0.0F, 11);
         t.i_2 var301 = t.k_2.g(12);
         l0.h_2 var13 = l0.b_2.n;
         t.A0_2 var11 = t.z0_2.a(var301, var13, var3, 54);
         ComposerImpl var10 = (ComposerImpl)var3;
         // The same steps open every nested layout below, and each is paired with a later q(true):
         // five g0() calls and five q(true) calls. Every c0(...) is likewise closed by one
         // q(false), so adding or removing a block means adding or removing its closing call.
         int var8 = Long.hashCode(var10.T);
         V.q0_2 var9 = var10.m();
         Modifier var302 = l0.a_2.c(var3, var300);
         L0.h_2.a.getClass();
         L0.f_2 var20 = L0.g_2.b;
         var10.g0();
         if (var10.S) {
            var10.l(var20);
         } else {
            var10.q0();
         }

         L0.e_2 var16 = L0.g_2.f;
         V.r_2.G(var3, var11, var16);
         L0.e_2 var22 = L0.g_2.e;
         V.r_2.G(var3, var9, var22);
         Integer var24 = var8;
         L0.e_2 var23 = L0.g_2.g;
         V.r_2.G(var3, var24, var23);
         L0.d_2 var12 = L0.g_2.h;
         V.r_2.C(var3, var12);
         L0.e_2 var25 = L0.g_2.d;
         V.r_2.G(var3, var302, var25);
         t.C0_2 var121 = t.C0_2.a;
         // The status box gets size values 4 and 48 and a corner value of 2.
         Modifier var26 = t.E0_2.e(t.E0_2.o(var7, 4), 48);
         Page var14 = this.page;
         t.o_2.a(o.z_2.e(var26, PageStatusColors.colorFor(var14.getStatus()), z.e_2.b(2)), var3, 0);
         Modifier var31 = var121.a(var7, true);
         float var15 = 6;
         t.w_2 var32 = t.v_2.a(t.k_2.g(var15), l0.b_2.p, var3, 6);
         int var33 = Long.hashCode(var10.T);
         V.q0_2 var34 = var10.m();
         Modifier var35 = l0.a_2.c(var3, var31);
         var10.g0();
         if (var10.S) {
            var10.l(var20);
         } else {
            var10.q0();
         }

         V.r_2.G(var3, var32, var16);
         V.r_2.G(var3, var34, var22);
         LayoutNodeSetup.applyKeyHash(var33, var3, var23, var3, var12);
         V.r_2.G(var3, var35, var25);
         // The group opened here is closed at the later q(false) whether or not accessCode is
         // null. This keeps the call count the same on both paths.
         var10.c0(-273992610);
         AccessCode var36 = this.accessCode;
         if (var36 == null) {
            String var37 = var14.getReason();
            var10.c0(-273991048);
            // The reason chip appears only when the page has a reason.
            if (var37 != null) {
               PageMeta.ReasonChip(0, 6, var3, var37, null, false);
            }

            var10.q(false);
            PageBadges.SenderBadge(0, 4, var3, var14.getFromId(), null, var14.getApiAuthorized());
            PageBadges.EncryptionBadge(var14.getLegacyUnencrypted(), null, var3, 0, 2);
            PageGroupLabel var38 = PageHistoryScopeKt.pageGroupLabel(var14);
            String var39 = var14.getFromNickname();
            PageBadges.GroupLabel(var38, this.contactResolver, var39, null, var3, 0);
         }

         var10.q(false);
         String var40 = var14.getMsg();
         // An empty message counts as missing, so a readable page with "" shows the placeholder.
         if (var40 == null || var40.length() <= 0) {
            var40 = null;
         }

         boolean var41 = this.expanded;
         // There are three paths here. A readable page with a message passes Integer.MAX_VALUE
         // when expanded and 2 otherwise. A readable page without a message shows the localized
         // "(No message)". An unreadable page opens and closes an empty group.
         if (var40 != null && var36 == null) {
            var10.c0(96666225);
            R.R4.b(var40, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, var41 ? Integer.MAX_VALUE : 2, 0, ((R.l5)var10.k(R.m5.a)).k, var3, 0, 0, 114686);
            var10.q(false);
         } else if (var36 == null) {
            var10.c0(96940823);
            String var42 = Translations.localized("(No message)", var3);
            W0.P var43 = ((R.l5)var10.k(R.m5.a)).k;
            R.R4.b(var42, null, s0.s_2.b(0.6F, ((R.b0_2)var10.k(R.c0_2.a)).s), 0L, new a1.i_2(1), null, null, 0L, null, 0L, 0, false, 0, 0, var43, var3, 0, 0, 131034);
            var10.q(false);
         } else {
            var10.c0(97261797);
            var10.q(false);
         }

         t.A0_2 var44 = t.z0_2.a(t.k_2.a, var13, var3, 48);
         int var45 = Long.hashCode(var10.T);
         V.q0_2 var46 = var10.m();
         Modifier var47 = l0.a_2.c(var3, var7);
         var10.g0();
         if (var10.S) {
            var10.l(var20);
         } else {
            var10.q0();
         }

         V.r_2.G(var3, var44, var16);
         V.r_2.G(var3, var46, var22);
         LayoutNodeSetup.applyKeyHash(var45, var3, var23, var3, var12);
         V.r_2.G(var3, var47, var25);
         Modifier var48 = var121.a(var7, true);
         var10.c0(836312764);
         String var49 = this.semanticsLabel;
         Modifier var50;
         // The R.x_2 built from the label is created again only when g(label) returns true or the
         // stored slot holds V.k_2.a; otherwise the stored one is reused. Without a label, the
         // plain var7 modifier is used.
         if (var49 != null) {
            var10.c0(5004770);
            boolean var51 = var10.g(var49);
            Object var52 = var10.Q();
            if (var51 || var52 == V.k_2.a) {
               var52 = new R.x_2(var49, 15);
               var10.n0(var52);
            }

            Function1 var53 = (Function1)var52;
            var10.q(false);
            var50 = T0.q_2.a(var7, var53);
         } else {
            var50 = var7;
         }

         var10.q(false);
         // The label modifier is chained after the weighted modifier, so both apply to the
         // timestamp row.
         Modifier var54 = var48.then(var50);
         t.A0_2 var55 = t.z0_2.a(t.k_2.g(8), var13, var3, 54);
         int var56 = Long.hashCode(var10.T);
         V.q0_2 var57 = var10.m();
         Modifier var58 = l0.a_2.c(var3, var54);
         var10.g0();
         if (var10.S) {
            var10.l(var20);
         } else {
            var10.q0();
         }

         V.r_2.G(var3, var55, var16);
         V.r_2.G(var3, var57, var22);
         LayoutNodeSetup.applyKeyHash(var56, var3, var23, var3, var12);
         V.r_2.G(var3, var58, var25);
         // The timestamp shows the page's tsA value measured against referenceTime.
         long var59 = var14.getTsA();
         Modifier var60 = var121.a(var7, false);
         PageMeta.Timestamp(var59, this.referenceTime, var60, 0L, 0L, false, var3, 0, 56);
         PageStats var61 = var14.getStats();
         var10.c0(-302712655);
         // The stats row is added only when the page has stats, and it is told whether the page is
         // a notification.
         if (var61 != null) {
            GroupScreenComponents.PageStatsRow(var61, var14.isNotification(), var3, 0);
         }

         var10.q(false);
         t.d_2.h(var3, var121.a(var7, true));
         var10.c0(-302704096);
         // Only pages of type 2 get the localized "Hunting" label, drawn in
         // GroupScreenComponents.colorPending.
         if (var14.getType() == 2) {
            String var62 = Translations.localized("Hunting", var3);
            long var63 = O4.l_2.w(10);
            R.R4.b(var62, null, GroupScreenComponents.colorPending, var63, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, var3, 24960, 0, 262122);
         }

         var10.q(false);
         var10.q(true);
         var10.c0(836346809);
         // The mirror of the earlier readable-only branch: only pages with an access code get the
         // lock toggle.
         if (var36 != null) {
            UnreadableContent.UnreadableLockToggle(var36, null, var3, 0);
         }

         var10.q(false);
         var10.q(true);
         var10.q(true);
         l0.g_2 var65 = l0.b_2.r;
         t.w_2 var66 = t.v_2.a(t.k_2.g(var15), var65, var3, 54);
         int var67 = Long.hashCode(var10.T);
         V.q0_2 var68 = var10.m();
         Modifier var69 = l0.a_2.c(var3, var7);
         var10.g0();
         if (var10.S) {
            var10.l(var20);
         } else {
            var10.q0();
         }

         V.r_2.G(var3, var66, var16);
         V.r_2.G(var3, var68, var22);
         LayoutNodeSetup.applyKeyHash(var67, var3, var23, var3, var12);
         V.r_2.G(var3, var69, var25);
         GroupScreenComponents.PageActions(var14, var3, 0);
         // The weight is the constant 1.0, so this check always passes and the error call is never
         // reached.
         if (!(1.0F > 0.0)) {
            u.a_2.a("invalid weight; must be greater than zero");
         }

         t.d_2.h(var3, new t.j0_2(1.0F, true));
         var10.c0(-771826948);
         // Readable pages pass O4.l_2.r() when expanded and R2.c_2.v() otherwise. Unreadable pages
         // skip this call and only open and close its group.
         if (var36 == null) {
            R.i1_2.a(var41 ? O4.l_2.r() : R2.c_2.v(), null, t.E0_2.k(var7, 14), s0.s_2.b(0.5F, ((R.b0_2)var10.k(R.c0_2.a)).s), var3, 432, 0);
         }

         var10.q(false);
         var10.q(true);
         var10.q(true);
      }

      return Unit.INSTANCE;
   }
}
