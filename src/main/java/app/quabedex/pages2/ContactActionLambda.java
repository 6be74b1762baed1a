/*
 * A no-argument callback with three untyped slots, which each case casts to its own types. Case 0
 * confirms a contact's identity key through a ContactsViewModel. Case 1 stores a pending contact
 * into a state holder. Any other index opens group security for a page.
 */
package app.quabedex.pages2;

import app.quabedex.models.Contact;
import app.quabedex.models.Page;
import app.quabedex.models.PendingContact;
import app.quabedex.security.IdentityPublicKey;
import app.quabedex.services.GroupPageActions;
import app.feedback.ContactsViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ContactActionLambda implements Function0 {
   public final int index;
   public final Object receiver;
   public final Object argument;
   public final Object extra;

   /**
    * Constructor order is receiver, argument, extra, then index. Every caller must follow the slot
    * layout of the case it picks.
    */
   public ContactActionLambda(Object var1, Object var2, Object var3, int var4) {
      this.index = var4;
      this.receiver = var1;
      this.argument = var2;
      this.extra = var3;
   }

   @Override
   public final Object invoke() {
      Unit var1 = Unit.INSTANCE;
      Object var2 = this.receiver;
      Object var4 = this.extra;
      Object var3 = this.argument;
      switch (this.index) {
         case 0:
            IdentityPublicKey var5 = (IdentityPublicKey)var2;
            // With a null key nothing happens. Otherwise the contact's safe id and a no-op
            // callback (index 15) are passed with the key.
            if (var5 != null) {
               var2 = ((Contact)var4).getSafeId();
               ContactsViewModel var6 = ContactsViewModel.DEFAULT;
               SessionActionLambda var7 = new SessionActionLambda(15);
               ((ContactsViewModel)var3).confirmIdentity(var5, (String)var2, var7);
            }

            return var1;
         case 1:
            q0.l_2.a((q0.l_2)var2);
            // Reads PendingContactList.itemSpacing into a local that is never used.
            int var8 = PendingContactList.itemSpacing;
            ((V.d0_2)var4).setValue((PendingContact)var3);
            return var1;
         default:
            // Widens the page's Integer group id to a Long, so 7 becomes 7L. A missing id stays
            // null and is passed as null to security.
            Integer var9 = ((Page)var3).getGroupId();
            Long var10;
            if (var9 != null) {
               var10 = Long.valueOf(var9.intValue());
            } else {
               var10 = null;
            }

            ((GroupPageActions)var2).security(var10, (Function0)var4);
            return var1;
      }
   }
}
