/*
 * Draws the small pieces of content used by the account, contact and page screens through one
 * Function2 whose invoke switches on index. The shared public instances fix index values from 0 to
 * 29. Cases 0 to 28 each draw one piece, and any other value, including 29, falls to the default
 * branch. Every branch first runs the Compose skip check on the changed flags. It then resolves
 * its labels through StringResources.stringResource and passes them, with icons, colors read from
 * the composer and modifiers, to drawing calls. Several branches wrap their drawing in an emitted
 * layout node, and every branch returns Unit.INSTANCE.
 */
package app.quabedex.ui2;

import V.Composer;
import V.ComposerImpl;
import X3.Unit;
import app.error.StringResources;
import l4.Function2;
import app.quabedex.ui.LayoutDimens;
import app.quabedex.ui.PageStatusKt;

/**
 * Composable content of the account, contact and page screens; {@link #index} selects which one is drawn.
 */
public final class ScreenAction implements Function2 {

   /**
    * Each constant is a shared instance whose index picks its branch in invoke; this one draws
    * only the "Delete Account" string with no color argument.
    */
   public static final ScreenAction DeleteAccountDialog = new ScreenAction(0);
   /**
    * Draws the same "Delete Account" string as index 0, but tinted with a color read from the
    * composer.
    */
   public static final ScreenAction DeleteAccountDialogWithName = new ScreenAction(1);
   public static final ScreenAction AccountScreenAction = new ScreenAction(2);
   public static final ScreenAction DeleteAccountInfo = new ScreenAction(3);
   public static final ScreenAction ContactPageAction = new ScreenAction(4);
   public static final ScreenAction CloseButton = new ScreenAction(5);
   /**
    * Index 6 and the default branch emit identical content, so DefaultPageAction (index 29) draws
    * the same thing as SendPageButton.
    */
   public static final ScreenAction SendPageButton = new ScreenAction(6);
   public static final ScreenAction BackButton = new ScreenAction(7);
   public static final ScreenAction SendPageFooter = new ScreenAction(8);
   public static final ScreenAction ClearHistoryDialog = new ScreenAction(9);
   public static final ScreenAction ClearHistoryConfirm = new ScreenAction(10);
   /**
    * Index 11 and index 23 both draw "Delete Contact"; only index 23 passes a color.
    */
   public static final ScreenAction DeleteContactDialog = new ScreenAction(11);
   public static final ScreenAction DeleteContactConfirm = new ScreenAction(12);
   /**
    * Indexes 13 and 25 draw the same block warning text, and indexes 14 and 24 the same "Block
    * User" text.
    */
   public static final ScreenAction BlockUserDialog = new ScreenAction(13);
   public static final ScreenAction BlockUserButton = new ScreenAction(14);
   public static final ScreenAction CancelRequestDialog = new ScreenAction(15);
   public static final ScreenAction FriendRequestAction = new ScreenAction(16);
   public static final ScreenAction BlockButton = new ScreenAction(17);
   public static final ScreenAction ProfileAction = new ScreenAction(18);
   public static final ScreenAction VerifyEncryption = new ScreenAction(19);
   public static final ScreenAction VerifyCodeButton = new ScreenAction(20);
   public static final ScreenAction ErrorBanner = new ScreenAction(21);
   public static final ScreenAction DismissButton = new ScreenAction(22);
   public static final ScreenAction DeleteContactSheet = new ScreenAction(23);
   public static final ScreenAction BlockUserSheet = new ScreenAction(24);
   public static final ScreenAction BlockUserSheetMessage = new ScreenAction(25);
   public static final ScreenAction DeleteMembersWarning = new ScreenAction(26);
   public static final ScreenAction PlazaButton = new ScreenAction(27);
   public static final ScreenAction BackToPlaza = new ScreenAction(28);
   /**
    * Index 29 has no case of its own and is handled by the default branch.
    */
   public static final ScreenAction DefaultPageAction = new ScreenAction(29);
   /**
    * Read only by invoke; values 0 to 28 select a case and every other value selects the default
    * branch.
    */
   public final int index;

   /**
    * Any int is accepted without a check, so an out-of-range index still renders the default
    * content rather than failing.
    */
   public ScreenAction(int index) {
      this.index = index;
   }

   /**
    * composerObject must be a Composer and changedObject a Number, or the casts below throw
    * ClassCastException; most branches also cast the composer to ComposerImpl.
    */
   @Override
   public final Object invoke(Object composerObject, Object changedObject) {
      // These shared values are read up front for every branch, though only some branches use
      // them; modifier l0.n_2.a is the base that each padding, clip and background chain starts
      // from.
      s0.J_2 backgroundShape = s0.z_2.b;
      t.r_2 boxScope = t.r_2.a;
      l0.n_2 modifier = l0.n_2.a;
      Unit unit = Unit.INSTANCE;
      Composer composer = (Composer)composerObject;
      // Only the low two bits of changed are tested below; higher bits are ignored by this method.
      int changed = ((Number)changedObject).intValue();
      switch(this.index) {
      case 0: {
         // When the low two bits equal 2 and the composer reports it is skipping, skipToGroupEnd
         // keeps the previous output and the branch returns at once. Every branch repeats this
         // check before doing any drawing.
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // All optional arguments are left at their defaults; compared with case 1 the color
         // argument is 0L and the last argument is 262142 instead of 262138.
         R.S4_2.b(StringResources.stringResource("Delete Account", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 1: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         String title = StringResources.stringResource("Delete Account", composer);
         // The color is field w of the R.b0_2 value consumed from composition local R.c0_2.a, so
         // changing what that local provides recolors this title.
         V.a1_2 colorsLocal = R.c0_2.a;
         ComposerImpl composerImpl = (ComposerImpl)composer;
         R.S4_2.b(title, null, ((R.b0_2)composerImpl.consume(colorsLocal)).w, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
         return unit;
      }
      case 2: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // The icon is drawn with a null second argument and tinted with the same w color that
         // case 1 uses for its text.
         y0.f_2 icon = X2.c_2.y();
         V.a1_2 colorsLocal = R.c0_2.a;
         ComposerImpl composerImpl = (ComposerImpl)composer;
         R.j1_2.a(icon, null, null, ((R.b0_2)composerImpl.consume(colorsLocal)).w, composerImpl, 48, 4);
         return unit;
      }
      case 3: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         t.c_2 arrangement = t.k_2.a;
         // The measure policy is built from DeleteAccountScreen.smallSpacing through t.k_2.g, so
         // changing that constant changes how this node lays out the two texts drawn into it.
         t.w_2 measurePolicy = t.v_2.a(t.k_2.g(DeleteAccountScreen.smallSpacing), l0.b_2.p, composer, 6);
         ComposerImpl composerImpl = (ComposerImpl)composer;
         // The key hash folds the long composerImpl.T into an int by XORing its upper and lower 32
         // bits; for example, T = 0x1_0000_0002 gives 1 ^ 2 = 3.
         int compositeKeyHash = Long.hashCode(composerImpl.T);
         V.q0_2 localMap = composerImpl.getCurrentCompositionLocalMap();
         // Passes the plain base modifier through l0.a_2.c with the composer before it is written
         // into the node.
         l0.q_2 materializedModifier = l0.a_2.c(composer, modifier);
         L0.f_2 constructor = L0.g_2.b;
         // Emits a layout node: measure policy, composition locals, key hash and modifier.
         composerImpl.startReusableNode();
         // A new node is created from L0.g_2.b only while the composer is inserting new content;
         // on later recompositions useNode reuses the node created the first time.
         if(composerImpl.inserting) {
            composerImpl.createNode(constructor);
         } else {
            composerImpl.useNode();
         }

         V.r_2.F(composer, measurePolicy, L0.g_2.f);
         V.r_2.F(composer, localMap, L0.g_2.e);
         V.r_2.F(composer, compositeKeyHash, L0.g_2.g);
         V.r_2.B(composer, L0.g_2.h);
         V.r_2.F(composer, materializedModifier, L0.g_2.d);
         // Both explanation texts are drawn after the node's values are written and before
         // q(true), in the order they should appear.
         R.S4_2.b(StringResources.stringResource("Opens your account page on the web, where you can permanently delete your Yino account.", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         // This second text tells the user that deleting the separate sign-in account is their own
         // step and is not done here.
         String separateAccountNote = StringResources.stringResource("Only your Yino account is deleted. Your KeyLockr (SafeID) account is separate; delete it yourself on the KeyLockr website.", composer);
         R.S4_2.b(separateAccountNote, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         // Pairs with startReusableNode above; each branch that starts a node makes this call
         // before returning.
         composerImpl.q(true);
         return unit;
      }
      case 4: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         y0.f_2 icon = R2.c_2.t();
         // The icon is padded through t.E0_2.k using DeleteAccountScreen.largeSpacing and tinted
         // with field s of the consumed R.b0_2 value.
         l0.q_2 paddedModifier = t.E0_2.k(modifier, DeleteAccountScreen.largeSpacing);
         V.a1_2 colorsLocal = R.c0_2.a;
         ComposerImpl composerImpl = (ComposerImpl)composer;
         R.j1_2.a(icon, null, paddedModifier, ((R.b0_2)composerImpl.consume(colorsLocal)).s, composerImpl, 432, 0);
         return unit;
      }
      case 5: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // The icon from x3.b_2.q is drawn with the resolved "Close" string as its second
         // argument; case 22 reuses the same icon with "Dismiss".
         R.j1_2.a(x3.b_2.q(), StringResources.stringResource("Close", composer), null, 0L, composer, 0, 12);
         return unit;
      }
      case 6: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // Same node setup as case 3, but the measure policy comes from t.o_2.d with l0.b_2.h and
         // false rather than from a spacing value.
         J0.Q_2 measurePolicy = t.o_2.d(l0.b_2.h, false);
         ComposerImpl composerImpl = (ComposerImpl)composer;
         int compositeKeyHash = Long.hashCode(composerImpl.T);
         V.q0_2 localMap = composerImpl.getCurrentCompositionLocalMap();
         l0.q_2 materializedModifier = l0.a_2.c(composer, modifier);
         L0.f_2 constructor = L0.g_2.b;
         composerImpl.startReusableNode();
         if(composerImpl.inserting) {
            composerImpl.createNode(constructor);
         } else {
            composerImpl.useNode();
         }

         V.r_2.F(composer, measurePolicy, L0.g_2.f);
         V.r_2.F(composer, localMap, L0.g_2.e);
         V.r_2.F(composer, compositeKeyHash, L0.g_2.g);
         V.r_2.B(composer, L0.g_2.h);
         V.r_2.F(composer, materializedModifier, L0.g_2.d);
         String text = StringResources.stringResource("Send Page", composer);
         // The main icon is sized through t.E0_2.k with 28 and carries the "Send Page" string.
         R.j1_2.a(N4.l_2.n(), text, t.E0_2.k(modifier, 28), 0L, composer, 384, 8);
         // The second icon chains t.E0_2.k with 16 and t.d_2.u with 12 and -12, then boxScope.a
         // places it with l0.b_2.f; the default branch repeats this exactly.
         l0.q_2 navModifier = boxScope.a(t.d_2.u(t.E0_2.k(modifier, 16), 12, -12), l0.b_2.f);
         R.j1_2.a(N4.d_2.v(), null, navModifier, 0L, composer, 48, 8);
         composerImpl.q(true);
         return unit;
      }
      case 7: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         R.j1_2.a(x3.b_2.n(), StringResources.stringResource("Back", composer), null, 0L, composer, 0, 12);
         return unit;
      }
      case 8: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // The node's modifier is sized with 34, clipped with z.e_2.a, and given a background from
         // s0.s_2.b(0.12F, accentColor) in backgroundShape.
         l0.q_2 clippedModifier = p0.g_2.b(t.E0_2.k(modifier, 34), z.e_2.a);
         long accentColor = ContactDetailKt.accentColor;
         l0.q_2 backgroundModifier = o.z_2.e(clippedModifier, s0.s_2.b(0.12F, accentColor), backgroundShape);
         J0.Q_2 measurePolicy = t.o_2.d(l0.b_2.h, false);
         ComposerImpl composerImpl = (ComposerImpl)composer;
         int compositeKeyHash = Long.hashCode(composerImpl.T);
         V.q0_2 localMap = composerImpl.getCurrentCompositionLocalMap();
         l0.q_2 materializedModifier = l0.a_2.c(composer, backgroundModifier);
         L0.f_2 constructor = L0.g_2.b;
         composerImpl.startReusableNode();
         if(composerImpl.inserting) {
            composerImpl.createNode(constructor);
         } else {
            composerImpl.useNode();
         }

         V.r_2.F(composer, measurePolicy, L0.g_2.f);
         V.r_2.F(composer, localMap, L0.g_2.e);
         V.r_2.F(composer, compositeKeyHash, L0.g_2.g);
         V.r_2.B(composer, L0.g_2.h);
         V.r_2.F(composer, materializedModifier, L0.g_2.d);
         l0.q_2 navModifier2 = t.E0_2.k(modifier, 18);
         // Draws the same N4.d_2.v icon that case 6 places as its second icon, here sized with 18
         // and tinted with ContactDetailKt.accentColor.
         R.j1_2.a(N4.d_2.v(), null, navModifier2, accentColor, composer, 3504, 0);
         composerImpl.q(true);
         return unit;
      }
      case 9: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         R.S4_2.b(StringResources.stringResource("Clear History", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 10: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // The message says history is cleared on all devices while the friendship and verified
         // keys stay, so it must match what the clear action really does.
         String clearHistoryMessage = StringResources.stringResource("Clear your history with this contact on all your devices? Their history, your friendship and verified keys will be kept. This cannot be undone.", composer);
         R.S4_2.b(clearHistoryMessage, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 11: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         R.S4_2.b(StringResources.stringResource("Delete Contact", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 12: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         R.S4_2.b(StringResources.stringResource("Are you sure you want to delete this contact?", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 13: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // Case 25 draws this same string with identical arguments.
         String blockMessage = StringResources.stringResource("Block this user? They won\'t be able to send you pages or friend requests.", composer);
         R.S4_2.b(blockMessage, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 14: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         R.S4_2.b(StringResources.stringResource("Block User", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 15: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         R.S4_2.b(StringResources.stringResource("Cancel Request", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 16: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // Sized with LayoutDimens.largeSpacing and clipped with z.e_2.b(8); the background color
         // is field y of the same consumed R.b0_2 value.
         l0.q_2 clippedModifier = p0.g_2.b(t.E0_2.k(modifier, LayoutDimens.largeSpacing), z.e_2.b(8));
         V.a1_2 colorsLocal = R.c0_2.a;
         ComposerImpl composerImpl = (ComposerImpl)composer;
         l0.q_2 backgroundModifier = o.z_2.e(clippedModifier, ((R.b0_2)composerImpl.consume(colorsLocal)).y, backgroundShape);
         J0.Q_2 measurePolicy = t.o_2.d(l0.b_2.h, false);
         int compositeKeyHash = Long.hashCode(composerImpl.T);
         V.q0_2 localMap = composerImpl.getCurrentCompositionLocalMap();
         // Unlike the other node branches, this one passes the ComposerImpl to every setup call,
         // but it is the same composer object.
         l0.q_2 materializedModifier = l0.a_2.c(composerImpl, backgroundModifier);
         L0.f_2 constructor = L0.g_2.b;
         composerImpl.startReusableNode();
         if(composerImpl.inserting) {
            composerImpl.createNode(constructor);
         } else {
            composerImpl.useNode();
         }

         V.r_2.F(composerImpl, measurePolicy, L0.g_2.f);
         V.r_2.F(composerImpl, localMap, L0.g_2.e);
         V.r_2.F(composerImpl, compositeKeyHash, L0.g_2.g);
         V.r_2.B(composerImpl, L0.g_2.h);
         V.r_2.F(composerImpl, materializedModifier, L0.g_2.d);
         y0.f_2 cancelIcon = Q2.c_2.q();
         // The composition local is consumed a second time inside the node to get field w for the
         // cancel icon's tint.
         long cancelColor = ((R.b0_2)composerImpl.consume(colorsLocal)).w;
         R.j1_2.a(cancelIcon, null, null, cancelColor, composerImpl, 48, 4);
         composerImpl.q(true);
         return unit;
      }
      case 17: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // Draws the X2.c_2.u icon with the "Block" string as its second argument.
         R.j1_2.a(X2.c_2.u(), StringResources.stringResource("Block", composer), null, 0L, composer, 0, 12);
         return unit;
      }
      case 18: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         y0.f_2 icon = R2.c_2.o();
         V.a1_2 colorsLocal = R.c0_2.a;
         ComposerImpl composerImpl = (ComposerImpl)composer;
         // Same pattern as case 2, but with the R2.c_2.o icon and field s as the tint.
         R.j1_2.a(icon, null, null, ((R.b0_2)composerImpl.consume(colorsLocal)).s, composerImpl, 48, 4);
         return unit;
      }
      case 19: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // All drawing for this index is handed to PageStatusKt.applyDensityCap, which is called
         // with 0 as its flags argument.
         PageStatusKt.applyDensityCap(composer, 0);
         return unit;
      }
      case 20: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         String verifyLabel = StringResources.stringResource("Verify encryption code", composer);
         R.j1_2.a(N4.l_2.w(), verifyLabel, null, 0L, composer, 0, 12);
         return unit;
      }
      case 21: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // Tinted with ContactScreensKt.SuccessColor and given a null second argument, so no label
         // string is passed.
         R.j1_2.a(R2.c_2.p(), null, null, ContactScreensKt.SuccessColor, composer, 3120, 4);
         return unit;
      }
      case 22: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         String dismissLabel = StringResources.stringResource("Dismiss", composer);
         R.j1_2.a(x3.b_2.q(), dismissLabel, null, 0L, composer, 0, 12);
         return unit;
      }
      case 23: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // Unlike case 11, this passes ContactScreensKt.SuccessColor as the color, with 384 and
         // 262138 in place of 0 and 262142.
         R.S4_2.b(StringResources.stringResource("Delete Contact", composer), null, ContactScreensKt.SuccessColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 384, 0, 262138);
         return unit;
      }
      case 24: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         R.S4_2.b(StringResources.stringResource("Block User", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 25: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         String blockMessage = StringResources.stringResource("Block this user? They won\'t be able to send you pages or friend requests.", composer);
         R.S4_2.b(blockMessage, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 26: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // The warning states that all members are removed and that the action cannot be undone.
         String removeMembersWarning = StringResources.stringResource("This action cannot be undone. All members will be removed.", composer);
         R.S4_2.b(removeMembersWarning, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
         return unit;
      }
      case 27: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         String plazaLabel = StringResources.stringResource("Plaza", composer);
         l0.q_2 plazaModifier = t.E0_2.k(modifier, 28);
         // Sized with 28, the same as the send icons in case 6 and the default branch.
         R.j1_2.a(N4.d_2.z(), plazaLabel, plazaModifier, 0L, composer, 384, 8);
         return unit;
      }
      case 28: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // Draws exactly the same content as case 7.
         R.j1_2.a(x3.b_2.n(), StringResources.stringResource("Back", composer), null, 0L, composer, 0, 12);
         return unit;
      }
      default: {
         if((changed & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            if(composerImpl.getSkipping()) {
               composerImpl.skipToGroupEnd();
               return unit;
            }
         }

         // Reached for index 29 and any other value not listed above; it repeats case 6 step for
         // step, so a change to one should be made to both.
         J0.Q_2 measurePolicy = t.o_2.d(l0.b_2.h, false);
         ComposerImpl composerImpl = (ComposerImpl)composer;
         int hashKey = Long.hashCode(composerImpl.T);
         V.q0_2 localMap = composerImpl.getCurrentCompositionLocalMap();
         l0.q_2 materializedModifier = l0.a_2.c(composer, modifier);
         L0.f_2 constructor2 = L0.g_2.b;
         composerImpl.startReusableNode();
         if(composerImpl.inserting) {
            composerImpl.createNode(constructor2);
         } else {
            composerImpl.useNode();
         }

         V.r_2.F(composer, measurePolicy, L0.g_2.f);
         V.r_2.F(composer, localMap, L0.g_2.e);
         V.r_2.F(composer, hashKey, L0.g_2.g);
         V.r_2.B(composer, L0.g_2.h);
         V.r_2.F(composer, materializedModifier, L0.g_2.d);
         String ghostSendLabel = StringResources.stringResource("Send Page", composer);
         l0.q_2 ghostSendModifier = t.E0_2.k(modifier, 28);
         R.j1_2.a(N4.l_2.n(), ghostSendLabel, ghostSendModifier, 0L, composer, 384, 8);
         l0.q_2 ghostNavModifier = boxScope.a(t.d_2.u(t.E0_2.k(modifier, 16), 12, -12), l0.b_2.f);
         R.j1_2.a(N4.d_2.v(), null, ghostNavModifier, 0L, composer, 48, 8);
         composerImpl.q(true);
         return unit;
      }
      }
   }
}
