/*
 * Immutable pair of a SessionStore and a no-argument callback, both kept as given.
 */
package app.quabedex.contacts;

import functions.Function0;

public final class SessionHolder {
    public final SessionStore session;
    public final Function0 callback;

    public SessionHolder(SessionStore session, Function0 callback) {
        this.session = session;
        this.callback = callback;
    }
}
