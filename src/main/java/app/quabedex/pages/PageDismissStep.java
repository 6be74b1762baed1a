/*
 * Acts on a PageState by mode. Mode 0 sends DismissEvent, and mode 1 returns the current state's
 * isHolding result without sending anything. Any other value sends CancelEvent.
 */
package app.quabedex.pages;

public final class PageDismissStep implements m4.a_2 {
    public final PageState dispatcher;
    public final int mode;

    public PageDismissStep(PageState dispatcher, int mode) {
        this.mode = mode;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                dispatcher.onEvent(DismissEvent.INSTANCE);
                return Y3.p_2.a;
            }
            case 1: {
                return dispatcher.getState().isHolding();
            }
            default: {
                dispatcher.onEvent(CancelEvent.INSTANCE);
                return Y3.p_2.a;
            }
        }
    }
}
