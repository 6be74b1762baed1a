/*
 * Holds one constant, the current location request protocol value, set to 4.
 */
package app.quabedex.findme;

public final class FindMePingStoreKt {
    public static final int LOCATION_REQUEST_PROTO_CURRENT = 4;
}
