/*
 * Binds a builder callback to a WebSignInSession so that WebSignInCardKt.invokeOnEnd (kind 0) or
 * invokeOnDismiss (any other kind) can run later with no arguments. Both fields are fixed at
 * construction and passed in the same order every time.
 */
package app.quabedex.security;

import app.quabedex.services.WebSignInSession;

/** No-argument function bound to a callback and a web sign-in session; {@code kind} chooses the target call. */
public final class WebSignInSessionFn implements m4.a_2 {
    public final int kind;
    public final m4.c_2 builder;
    public final WebSignInSession session;

    public WebSignInSessionFn(m4.c_2 builder, WebSignInSession session, int kind) {
        this.kind = kind;
        this.builder = builder;
        this.session = session;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return WebSignInCardKt.invokeOnEnd(builder, session);
            }
            default: {
                return WebSignInCardKt.invokeOnDismiss(builder, session);
            }
        }
    }
}
