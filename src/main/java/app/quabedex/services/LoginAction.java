/*
 * A no-argument function that keeps an owner, an argument and a key and, when invoked, passes them
 * to one of four session or login operations chosen by kind. The operations check whether a
 * session is current and live, create a session for a user, check a login ticket against a
 * session, or schedule a logout retry. Every kind above 2 takes the retry path.
 */
package app.quabedex.services;

import app.quabedex.models.User;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LoginAction implements Function0 {
    public final int kind;
    public final Object owner;
    public final Object argument;
    public final Object key;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                String type = (String) key;
                return PageSecureAPI$_readDecoder$9.isSessionCurrentAndLive(
                        (AuthSession) owner,
                        (Function1) argument,
                        type
                );
            case 1:
                String identity = (String) key;
                LoginTicket ticket = (LoginTicket) argument;
                return AuthMgr.createSession(
                        (User) owner,
                        identity,
                        ticket
                );
            case 2:
                LoginTicket ticket2 = (LoginTicket) argument;
                return LiveKeyLockrLoginClient.isLoginCurrentFor(
                        (AuthSession) owner,
                        (String) key,
                        ticket2
                );
            default:
                return LogoutCoordinator.scheduleRetry(
                        (LogoutCoordinator) owner,
                        argument,
                        (Long) key
                );
        }
    }

    public LoginAction(Object owner, Object argument, Object key, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.key = key;
    }

    /**
     * Assigns the same fields as the general constructor, but with the key typed as a String and
     * the argument as a LoginTicket, as kinds 1 and 2 expect.
     */
    public LoginAction(Object owner, String key, LoginTicket argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
        this.argument = argument;
    }
}
