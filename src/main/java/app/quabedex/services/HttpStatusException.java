/*
 * An IOException that also keeps the numeric HTTP status, readable through getStatus, so any
 * handler catching IOException catches it too.
 */
package app.quabedex.services;

import java.io.IOException;

/** Carries the HTTP status of a failed response. */
public final class HttpStatusException extends IOException {
    private final int status;
    public static final int $stable = 8;

    public HttpStatusException(int status) {
        super("HTTP " + status);
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }
}
