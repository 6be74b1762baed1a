/*
 * Single-argument callback whose three Object slots hold one of two setups, chosen by which
 * constructor ran. Kind 0 keeps two strings and a peer transport and, given a transport path,
 * forwards them through the session manager. Kind 1 keeps a lifecycle owner, distance VM and state
 * and, given a disposable scope, starts distance lifecycle observation.
 */
package app.quabedex.findme;

import runtime.DisposableScope;

import runtime.MutableState2;

import androidx.lifecycle.LifecycleOwner;

import functions.ComposableFunction;

public final class PeerTransportFunction1 implements ComposableFunction {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind 0 stores the transport in third and the second string in second, and invoke reads them
     * back from those same slots.
     */
    public PeerTransportFunction1(String str, LocationPeerTransport locationPeerTransport, String otherStr) {
        this.kind = 0;
        this.first = str;
        this.third = locationPeerTransport;
        this.second = otherStr;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                LocationTransportPath locationTransportPath = (LocationTransportPath) obj;
                LocationPeerTransport locationPeerTransport = (LocationPeerTransport) this.third;
                // The path received at invoke time goes last, after the first string, the
                // transport and the second string.
                return FindMeSessionMgr.forwardPath((String) this.first, locationPeerTransport, (String) this.second, locationTransportPath);
            }
            // Every kind except 0 is read with the lifecycle layout that the second constructor
            // stores.
            default: {
                MutableState2 mutableState = (MutableState2) this.third;
                return MapDistanceLabelKt.observeDistanceLifecycle((LifecycleOwner) this.first, (MapDistanceVM) this.second, mutableState, (DisposableScope) obj);
            }
        }
    }

    /**
     * Kind 1: first, second and third take the owner, VM and state in parameter order.
     */
    public PeerTransportFunction1(LifecycleOwner lifecycleOwner, MapDistanceVM mapDistanceVM, MutableState2 mutableState) {
        this.kind = 1;
        this.first = lifecycleOwner;
        this.second = mapDistanceVM;
        this.third = mutableState;
    }
}
