/*
 * Defers one of four roster operations until invoke runs, passing the timestamp and login captured
 * at construction rather than values read at call time. Selectors 0 to 2 return the called
 * function's result.
 */
package app.quabedex.services;

import app.quabedex.security.GroupRosterCoordinator;

/**
 * Zero-argument callback capturing a timestamp and a {@code GroupRosterLogin}, forwarding to
 * one of several functions chosen by {@code selector}.
 */
public final class DeferredRosterCall implements l4.a_2 {
    private final int selector;
    private final long timestamp;
    private final GroupRosterLogin login;

    public DeferredRosterCall(long timestamp, GroupRosterLogin login, int selector) {
        super();
        this.selector = selector;
        this.timestamp = timestamp;
        this.login = login;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return GroupRosterAutoSigner.liveCoordinator(timestamp, login);
            case 1: return GroupRosterCoordinator.Companion.live(timestamp, login);
            case 2: return GroupRosterNoticeHub.INSTANCE.notices(timestamp, login);
            // Selector 3, or any value outside 0 to 2, runs markRead only for its effect. It then
            // returns X3.p_2.a, since invoke must still return an object.
            default:
                GroupRosterNoticeHub.INSTANCE.markRead(timestamp, login);
                return X3.p_2.a;
        }
    }
}
