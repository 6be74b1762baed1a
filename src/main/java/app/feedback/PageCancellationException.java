/*
 * CancellationException subtype that carries only a message and adds no fields or behavior.
 */
package app.feedback;

import java.util.concurrent.CancellationException;

public final class PageCancellationException extends CancellationException {
    public PageCancellationException(String message) {
        super(message);
    }
}
