/*
 * Checked exception with a single no-argument constructor whose message is always
 * page_payload_too_large.
 */
package app.quabedex.models;

public final class PagePayloadTooLargeException extends Exception {

    public static final int $stable = 8;

    public PagePayloadTooLargeException() {
        super("page_payload_too_large");
    }
}
