/*
 * Holds a single public string constant, E2EE_CONTACT_KEY_ANOMALY.
 */
package app.quabedex.security;

public final class PeerKeyTrustKt {
    public static final String E2EE_CONTACT_KEY_ANOMALY = "contact_key_anomaly";
}
