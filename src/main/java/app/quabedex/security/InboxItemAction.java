/*
 * Tests an inbox item against a stored target object. Kind 0 asks isItemFrom and any other kind
 * asks isItemFor, with the invoke argument cast to NearbyDeviceInbox.Item.
 */
package app.quabedex.security;

public final class InboxItemAction implements l4.c_2 {
    public final Object target;

    public InboxItemAction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return NearbyDeviceInbox.isItemFrom(this.target, (NearbyDeviceInbox.Item) obj);
            default:
                return NearbyDeviceInbox.isItemFor(this.target, (NearbyDeviceInbox.Item) obj);
        }
    }

    public final int kind;
}
