/*
 * When enabled, sends the owning page state an ErrorReport that carries the stored code. It
 * returns the enabled flag so the caller knows whether a report was sent.
 */
package app.quabedex.pages;

public final class ConditionalReporter implements m4.a_2 {
    public final boolean enabled;
    public final PageState reporter;
    public final int errorCode;

    public ConditionalReporter(boolean enabled, PageState reporter, int errorCode) {
        this.enabled = enabled;
        this.reporter = reporter;
        this.errorCode = errorCode;
    }

    @Override
    public final Object invoke() {
        if (enabled) {
            reporter.onEvent(new ErrorReport(errorCode));
        }
        return enabled;
    }
}
