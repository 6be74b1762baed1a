/*
 * An IOException raised with a fixed message when a response body passes its byte limit.
 */
package app.quabedex.services;

import java.io.IOException;

public final class HttpBodyLimitException extends IOException {
    public static final int $stable = 8;

    public HttpBodyLimitException() {
        super("Response byte limit exceeded");
    }
}
