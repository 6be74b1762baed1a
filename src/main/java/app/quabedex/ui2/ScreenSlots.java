/*
 * Builds seven fixed slot values once, in the static initializer. Each slot is an f0.e_2 made from
 * an integer key, one shared ScreenAction or FindMeContentSlots instance, and false.
 */
package app.quabedex.ui2;

public abstract class ScreenSlots {

   public static final f0.e_2 DeleteAccountScreenSlot;
   public static final f0.e_2 DeleteAccountWithNameSlot;
   public static final f0.e_2 ContactActionSlot;
   public static final f0.e_2 BlockUserSlot;
   public static final f0.e_2 DeleteContactSlot;
   public static final f0.e_2 SendPageSlot;
   public static final f0.e_2 BlockButtonSlot;


   static {
      // The field names do not match the content they wrap: for example, SendPageSlot wraps
      // DeleteAccountDialog and BlockButtonSlot wraps DeleteAccountInfo, so check the wrapped
      // instance when reusing a slot.
      ScreenAction deleteAccountDialogWithName = ScreenAction.DeleteAccountDialogWithName;
      DeleteAccountWithNameSlot = new f0.e_2(1737899323, deleteAccountDialogWithName, false);
      ScreenAction accountScreenAction = ScreenAction.AccountScreenAction;
      DeleteAccountScreenSlot = new f0.e_2(221520055, accountScreenAction, false);
      ScreenAction contactPageAction = ScreenAction.ContactPageAction;
      ContactActionSlot = new f0.e_2(916167062, contactPageAction, false);
      FindMeContentSlots resourceTextButton = FindMeContentSlots.resourceTextButton;
      BlockUserSlot = new f0.e_2(-1550530925, resourceTextButton, false);
      FindMeContentSlots cancelTextButton = FindMeContentSlots.cancelTextButton;
      DeleteContactSlot = new f0.e_2(1022433685, cancelTextButton, false);
      ScreenAction deleteAccountDialog = ScreenAction.DeleteAccountDialog;
      SendPageSlot = new f0.e_2(-905972246, deleteAccountDialog, false);
      ScreenAction deleteAccountInfo = ScreenAction.DeleteAccountInfo;
      BlockButtonSlot = new f0.e_2(380510059, deleteAccountInfo, false);
   }
}
