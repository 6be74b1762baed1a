/*
 * Click handler for a timeline entry: it treats the stored item as a PingItem and writes the
 * entry's id into the selected-id state only when the entry reports itself openable.
 */
package app.quabedex.ui2;

import app.quabedex.findme.ContactTimelineItem;

public final class PingItemClickAction implements l4.a_2 {

    public final V.d0_2 selectedIdState;

    public PingItemClickAction(ContactTimelineItem contactTimelineItem, V.d0_2 mutableState) {
        this.item = contactTimelineItem;
        this.selectedIdState = mutableState;
    }

    public final ContactTimelineItem item;

    @Override
    public final Object invoke() {
        // Throws ClassCastException if the constructor was given an item that is not a PingItem.
        ContactTimelineItem.PingItem pingItem = (ContactTimelineItem.PingItem) this.item;
        if (pingItem.getEntry().isOpenable()) {
            String id = pingItem.getEntry().getId();
            float f = ContactDetailKt.avatarSize;
            this.selectedIdState.setValue(id);
        }
        return X3.p_2.a;
    }
}
