/*
 * Captures the full argument list of GroupScreenContent.compose and replays it whenever the lambda
 * is invoked with a composer and change flags, so the group screen can be drawn again with the
 * same inputs. The captured lists, mode, visibility booleans, view model and callbacks are read
 * unchanged on each call.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.ContactsViewModel;
import app.quabedex.models.GroupMode;
import java.util.List;

public final class ComposeGroupContent implements l4.e_2 {
    public final long groupId;
    public final List members;
    public final List admins;
    public final GroupMode mode;
    public final boolean isPrivate;
    public final boolean isActive;
    public final boolean isVisible;
    public final ContactsViewModel filter;
    public final l4.a_2 onDone;
    public final l4.c_2 onSelect;
    public final l4.c_2 onCancel;
    public final l4.e_2 content;
    public final l4.c_2 onDismiss;
    public final f0.e_2 key;

    /**
     * Each argument goes into the field of the same name, in the order compose later receives
     * them.
     */
    public ComposeGroupContent(long groupId, List members, List admins, GroupMode mode, boolean isPrivate, boolean isActive, boolean isVisible, ContactsViewModel filter, l4.a_2 onDone, l4.c_2 onSelect, l4.c_2 onCancel, l4.e_2 content, l4.c_2 onDismiss, f0.e_2 key, int i) {
        this.groupId = groupId; 
        this.members = members; 
        this.admins = admins; 
        this.mode = mode; 
        this.isPrivate = isPrivate; 
        this.isActive = isActive; 
        this.isVisible = isVisible; 
        this.filter = filter; 
        this.onDone = onDone; 
        this.onSelect = onSelect; 
        this.onCancel = onCancel; 
        this.content = content; 
        this.onDismiss = onDismiss; 
        this.key = key;
    }

    /**
     * The Integer flags are only null-checked through getClass, so a null throws
     * NullPointerException; compose receives V.r_2.I(1) instead of that value, and the result is
     * always X3.p_2.a.
     */
    @Override public Object invoke(Object composerArg, Object changedArg) { V.l_2 composer = (V.l_2) composerArg; ((Integer) changedArg).getClass(); int changed = V.r_2.I(1); f0.e_2 key = this.key;
GroupScreenContent.compose(groupId, members, admins, mode, isPrivate, isActive, isVisible, filter, onDone, onSelect, onCancel, content, onDismiss, key, composer, changed); return X3.p_2.a; }
}
