/*
 * A one-argument callback bound to a peer id. Mode 0 tests an inbox entry with
 * LocationPingResultInbox.isOtherAttempt, mode 1 compares a String with
 * LocationBluetoothTransport.matchesPeer, and any other mode uses
 * LocationLanTransport.matchesPeer. So mode 0 needs an Entry and the others a String.
 */
package app.quabedex.findme;

public final class ResultEntryHandler implements l4.c_2 {
    public final String peerId;
    public final int mode;

    public ResultEntryHandler(String peerId, int mode) {
        this.mode = mode;
        this.peerId = peerId;
    }

    @Override
    public final Object invoke(final Object value) {
        final int m = mode;
        Object result;
        switch (m) {
            case 0:
                LocationPingResultInbox.Entry data = (LocationPingResultInbox.Entry) value;
                result = LocationPingResultInbox.isOtherAttempt(peerId, data);
                break;
            case 1:
                result = LocationBluetoothTransport.matchesPeer(peerId, (String) value);
                break;
            default:
                result = LocationLanTransport.matchesPeer(peerId, (String) value);
        }
        return result;
    }
}
