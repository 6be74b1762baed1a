/*
 * Four parameterless actions chosen by d. Kind 0 measures how much vertical room the window's
 * visible frame leaves around an anchor and writes that height to an int state. Kind 1 handles
 * selecting an index: picking index 0 or 1 again increases that index's counter. Kinds 2 and 3
 * pass stored values to NearbyBluetoothTransport's serviceAdded and PageIncomingDelivery.deliver
 * and return their results. Fields e, f, g and h hold different types per kind, as set by the
 * matching constructor.
 */
package R;

import android.bluetooth.BluetoothGattService;
import android.graphics.Rect;

import app.quabedex.security.NearbyBluetoothTransport;
import app.quabedex.security.NearbyBluetoothTransport$_serverCallbacks$1;
import app.quabedex.services.AuthSession;
import app.quabedex.services.LoginTicket;
import app.quabedex.services.PageIncomingDelivery;

import java.util.UUID;

public final class J0_2 implements l4.a_2 {
    public final int d;
    public final int e;
    public final Object f;
    public final Object g;
    public final Object h;

    /**
     * Kind 1: index is the value this action selects; firstCounter belongs to index 0 and
     * secondCounter to index 1.
     */
    public J0_2(int index, V.c0_2 selected, V.c0_2 firstCounter, V.c0_2 secondCounter) {
        d = 1;
        this.e = index;
        this.f = selected;
        this.g = firstCounter;
        this.h = secondCounter;
    }

    @Override
    public final Object invoke() {
        switch (this.d) {
            case 0:
                {
                    // Largest height that fits above or below the anchor inside the visible window.
                    f5 windowBounds = (f5) this.g;
                    Rect rect = new Rect();
                    // Fills rect with the visible window frame; only its top and bottom are used.
                    windowBounds.a.getWindowVisibleDisplayFrame(rect);
                    int top = rect.top;
                    int bottom = rect.bottom;
                    J0.u_2 coordinates = (J0.u_2) ((V.d0_2) this.h).getValue();
                    r0.c_2 anchorBounds;
                    // When coordinates are null or e0 is false, r0.c_2.e is used as the anchor
                    // instead.
                    if (coordinates != null && coordinates.e0()) {
                        anchorBounds = x3.b_2.b(coordinates.i(0L), x3.b_2.O(coordinates.R()));
                    } else {
                        anchorBounds = r0.c_2.e;
                    }
                    // The margin shrinks the usable frame at both the top and the bottom.
                    int margin = this.e;
                    int windowTop = top + margin;
                    int windowBottom = bottom - margin;
                    float anchorTop = anchorBounds.b;
                    float anchorBottom;
                    int height;
                    // If the anchor overlaps the frame, the larger gap above or below it wins. For
                    // a frame of 0..2000, margin 10 and anchor 500..600, that is max(500-10,
                    // 1990-600) = 1390, passed through n4.a_2.z. Otherwise the whole frame minus
                    // both margins is used.
                    if (!(anchorTop > bottom) && !((anchorBottom = anchorBounds.d) < top)) {
                        height = n4.a_2.z(Math.max(anchorTop - windowTop, windowBottom - anchorBottom));
                    } else {
                        height = windowBottom - windowTop;
                    }
                    // Clamps a negative height to 0, which happens for example when the margin is
                    // more than half the frame.
                    int max = Math.max(height, 0);
                    ((V.j0_2) (V.c0_2) this.f).h(max);
                    return X3.p_2.a;
                }
            case 1:
                {
                    // Selecting the current index again bumps that index's counter.
                    V.c0_2 selected = (V.c0_2) this.f;
                    int current = ((V.j0_2) selected).g();
                    int index = this.e;
                    // Picking the current index again increases counter g for index 0 or h for
                    // index 1; any other index changes nothing.
                    if (current == index) {
                        if (index != 0) {
                            if (index == 1) {
                                V.j0_2 secondCounter = (V.j0_2) (V.c0_2) this.h;
                                secondCounter.h(secondCounter.g() + 1);
                            }
                        } else {
                            V.j0_2 firstCounter = (V.j0_2) (V.c0_2) this.g;
                            firstCounter.h(firstCounter.g() + 1);
                        }
                    } else {
                        // A different index is passed with the selected state to
                        // RootOverlays.addToCounter.
                        app.quabedex.ui.RootOverlays.addToCounter(selected, index);
                    }
                    return X3.p_2.a;
                }
            case 2:
                {
                    BluetoothGattService service = (BluetoothGattService) this.g;
                    // Returns serviceAdded's result, with the status from e passed first.
                    return NearbyBluetoothTransport$_serverCallbacks$1.serviceAdded(this.e, service,
                            (NearbyBluetoothTransport) this.h, (UUID) this.f);
                }
            default:
                return PageIncomingDelivery.deliver((AuthSession) this.g, (LoginTicket) this.h, this.e,
                        (UUID) this.f);
        }
    }

    /**
     * Kind 2: status in e, service in g, transport in h and uuid in f.
     */
    public J0_2(int status, BluetoothGattService service, NearbyBluetoothTransport transport, UUID uuid) {
        d = 2;
        this.e = status;
        this.g = service;
        this.h = transport;
        this.f = uuid;
    }

    /**
     * Kind 0: the window source in g, margin in e, anchor coordinates state in h and target height
     * state in f.
     */
    public J0_2(f5 windowBounds, int margin, V.d0_2 coordinates, V.c0_2 height) {
        d = 0;
        this.g = windowBounds;
        this.e = margin;
        this.h = coordinates;
        this.f = height;
    }

    /**
     * Kind 3: session in g, ticket in h, index in e and uuid in f; deliver's result is returned as
     * is.
     */
    public J0_2(AuthSession session, LoginTicket ticket, int index, UUID uuid) {
        d = 3;
        this.g = session;
        this.h = ticket;
        this.e = index;
        this.f = uuid;
    }
}
