/*
 * Two-argument callback that stores everything a contact picker needs: the contacts, title,
 * multi-select flag, selected set and handlers. On each call it forwards them all, with the first
 * argument, to ScreenLayouts.ContactSelectionSheet. The values are fixed at construction, so every
 * call renders from the same inputs.
 */
package app.quabedex.ui2;

import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContactSelectionScreen implements Function2 {
    public final List contacts;
    public final String title;
    public final boolean multiSelect;
    public final Set selected;
    public final Function0 onBack;
    public final l4.c_2 onSelect;
    public final l4.c_2 onConfirm;
    public final l4.c_2 onCancel;
    public final boolean enabled;
    public final l4.c_2 onMore;
    public final Function0 onClose;

    public ContactSelectionScreen(List list, String string, boolean bl, Set set, Function0 function0, l4.c_2 onSelect, l4.c_2 onConfirm, l4.c_2 onCancel, boolean bl2, l4.c_2 onMore, Function0 function02, int n) {
        this.contacts = list;
        this.title = string;
        this.multiSelect = bl;
        this.selected = set;
        this.onBack = function0;
        this.onSelect = onSelect;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.enabled = bl2;
        this.onMore = onMore;
        this.onClose = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2)obj;
        int n = ((Number)obj2).intValue();
        int n2 = V.r_2.I(196609);
        l4.c_2 onMore = this.onMore;
        Function0 onClose = this.onClose;
        // The argument order must match ContactSelectionSheet's parameters. onSelect, onConfirm,
        // onCancel and onMore share the l4.c_2 type, so swapping two of them would still compile.
        ScreenLayouts.ContactSelectionSheet(this.contacts, this.title, this.multiSelect, this.selected, this.onBack, this.onSelect, this.onConfirm, this.onCancel, this.enabled, onMore, onClose, composer, n2);
        return Unit.INSTANCE;
    }
}
