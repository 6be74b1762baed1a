/*
 * Wraps six two-argument static functions in one callback type. The selector, fixed at
 * construction, decides which function gets the pair, after each argument is cast to that
 * function's parameter types. The caller must pair a selector with arguments of matching types, or
 * the cast throws ClassCastException.
 */
package app.quabedex.services;

import java.util.List;

/**
 * Two-argument callback that forwards to one of several functions, chosen by {@code selector}.
 */
public final class BinaryFunctionDispatch implements l4.e_2 {
    private final int selector;

    public BinaryFunctionDispatch(int selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Selectors 0 through 4 each map to one function. Any other value, including 5 or a
        // negative number, reaches the default and logs feedback.
        switch (selector) {
            case 0: return GroupRosterAutoSigner.logOutcome((String) p0, (Boolean) p1);
            case 1: return GroupRosterPageSendAPI.resultWithNames(p0, (List) p1);
            case 2: return PageSecureAPI.huntingWithNames((PageHuntingResponse) p0, (List) p1);
            case 3: return PageSecureAPI.broadcastWithNames((PageBroadcastResponse) p0, (List) p1);
            case 4: return TixUnread.writePreference((String) p0, (String) p1);
            default: return TixUnread.logFeedbackMessage((String) p0, (Boolean) p1);
        }
    }
}
