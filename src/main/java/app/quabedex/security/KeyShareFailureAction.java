/*
 * Stores six untyped arguments and a kind, and invoke casts all six to the parameter types of one
 * of two static methods and returns its result. Kind 0 feeds the key-share card handler with a
 * KeyShareFailure, a KeyShareVM, a Context, a KeyShareRequest and two more values. Every other
 * kind feeds PeerKeyObserver.processKeys.
 */
package app.quabedex.security;

import V.d0_2;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class KeyShareFailureAction implements l4.a_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    public KeyShareFailureAction(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
        this.sixth = obj6;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                result = KeyShareCardKt$KeyShareCard$7.KeyShareCard$lambda$7$lambda$18$lambda$17((KeyShareFailure) this.first, (KeyShareVM) this.second, (Context) this.third, (KeyShareRequest) this.fourth, (v4.y_2) this.fifth, (d0_2) this.sixth);
                break;
            // The same slots mean different things for each kind. For example, first is a
            // KeyShareFailure for kind 0 but an l4.a_2 here, so the creator must fill them in the
            // order the target expects.
            default:
                result = PeerKeyObserver.processKeys((l4.a_2) this.first, (PeerKeyObserver) this.second, (List) this.third, (LinkedHashMap) this.fourth, (String) this.fifth, (ArrayList) this.sixth);
                break;
        }
        return result;
    }
}
