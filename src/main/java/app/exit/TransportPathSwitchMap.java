/*
 * Maps the constants of two enums to small case numbers. Each array is indexed by a constant's
 * ordinal. LAN maps to 1 and BLUETOOTH to 2, and BACKEND or WSS maps to 3. Any constant not listed
 * keeps the default 0. Both arrays are filled once, when the class initializes, before any switch
 * reads them.
 */
package app.exit;

import app.quabedex.findme.LocationTransportPath;
import app.quabedex.ptt.transport.PttPeerTransport;

/**
 * Ordinal lookup tables for switches over {@link LocationTransportPath} and
 * {@link PttPeerTransport.Path}.
 */
public abstract class TransportPathSwitchMap {
    public static final int[] $SwitchMap$app$yino$findme$LocationTransportPath;
    public static final int[] $SwitchMap$app$yino$ptt$transport$PttPeerTransport$Path;

    static {
        // The array is sized from values(), so every ordinal of the enum as loaded at runtime is a
        // valid index.
        int[] locationPaths = new int[LocationTransportPath.values().length];
        try {
            locationPaths[LocationTransportPath.LAN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            locationPaths[LocationTransportPath.BLUETOOTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            locationPaths[LocationTransportPath.BACKEND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$findme$LocationTransportPath = locationPaths;
        int[] peerPaths = new int[PttPeerTransport.Path.values().length];
        try {
            peerPaths[PttPeerTransport.Path.LAN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            peerPaths[PttPeerTransport.Path.BLUETOOTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            peerPaths[PttPeerTransport.Path.WSS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$ptt$transport$PttPeerTransport$Path = peerPaths;
    }
}
