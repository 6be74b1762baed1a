/*
 * Builds a new id set from the page id and the set held in selectedIds, then writes the result
 * back into selectedIds. When add is true the result comes from Y3.E_2.L, otherwise from Y3.E_2.N.
 */
package app.quabedex.ui2;

import app.quabedex.models.Page;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ToggleIdInSetAction implements l4.a_2 {
    public final boolean add;
    public final Page page;
    public final V.d0_2 selectedIds;
    public ToggleIdInSetAction(boolean add, Page page, V.d0_2 selectedIds) { this.add = add; this.page = page; this.selectedIds = selectedIds; }
    
    @Override public Object invoke() {
        X3.p_2 unit = X3.p_2.a;
        Page page = this.page;
        boolean add = this.add;
        V.d0_2 selected = this.selectedIds;
        LinkedHashSet next;
        if (add) {
  float f = ContactDetailKt.avatarSize;
  // selectedIds must hold a Set, or the cast throws ClassCastException.
  next = Y3.E_2.L(page.getId(), (Set) selected.getValue());
}
 else {
  float f = ContactDetailKt.avatarSize;
  next = Y3.E_2.N(page.getId(), (Set) selected.getValue());
};
        // The result of either branch replaces the held set in one write.
        selected.setValue(next);
        return unit;
    }
}
