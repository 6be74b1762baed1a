/*
 * Defers one of two NSD listener failure reports with its integer code: discovery-start failure
 * for variant 0, registration failure for any other value.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

/** NSD discovery and registration listener work carrying a code. */
public final class LanListenerTask implements Function0 {
    public final int variant;
    public final NearbyLanTransport transport;
    public final int index;
    /**
     * The code parameter is stored in index and handed to the chosen handler unchanged.
     */
    public LanListenerTask(NearbyLanTransport transport, int code, int variant) {
        this.variant = variant;
        this.transport = transport;
        this.index = code;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:  return NearbyLanTransport$_discover$listener$1.failStartDiscovery(transport, index);
            default: return NearbyLanTransport$_register$listener$1.registrationFailed(transport, index);
        }
    }
}
