/*
 * Checked exception whose no-argument constructor always uses the fixed message
 * invalid_e2ee_envelope.
 */
package app.quabedex.models;

public final class PagePayloadInvalidException extends Exception {

    public static final int $stable = 8;

    public PagePayloadInvalidException() {
        super("invalid_e2ee_envelope");
    }
}
