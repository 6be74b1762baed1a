/*
 * Implements dispose with an empty body, for callers that need a V.B_2 but have nothing to
 * release.
 */
package app.quabedex.pages;

public final class NoOpDisposable implements V.B_2 {
    @Override
    public final void dispose() {
    }
}
