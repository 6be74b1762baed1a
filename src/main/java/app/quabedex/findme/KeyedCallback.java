/*
 * Binds one fixed key to a check chosen by kind. The checks are inbox entry matching, a picked
 * opt-in target, and peer checks on the Bluetooth and LAN transports.
 */
package app.quabedex.findme;

public final class KeyedCallback implements l4.c_2 {
    public final int kind;
    public final String key;

    public KeyedCallback(String key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    private boolean invoke0(LocationPingResultInbox.Entry entry) {
        return LocationPingResultInbox.matchesKey(key, entry);
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                // The boolean match is boxed because invoke returns Object.
                return Boolean.valueOf(invoke0((LocationPingResultInbox.Entry) obj));
            case 1:
                return FindMePolicyPickerKt.onTargetPicked(key, (OptInTarget) obj);
            case 2:
                return LocationBluetoothTransport.checkPeer(key, (String) obj);
            // Kinds 3 and above, and negative kinds, all reach the LAN check.
            default:
                return LocationLanTransport.checkPeer(key, (String) obj);
        }
    }
}
