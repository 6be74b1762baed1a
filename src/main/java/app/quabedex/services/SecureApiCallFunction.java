/*
 * Three-string function bound to a session and a header map. Kind 0 decodes a wire value for a
 * recipient and stores it, and any other kind decodes a page by id from a sender. Both paths pass
 * the session and headers captured at construction.
 */
package app.quabedex.services;

import java.util.Map;

import kotlin.jvm.functions.Function3;

public final class SecureApiCallFunction implements Function3 {
    public final AuthSession session;
    public final Map headers;
    public final int kind;

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (kind) {
            case 0:
                // This local shadows the kind field; from here on it holds the first string
                // argument, not the dispatch value.
                String kind = (String) p1;
                String wireValue = (String) p2;
                String recipient = (String) p3;
                return PageSecureAPI.decodeAndStoreWireValue(
                        session,
                        headers,
                        kind,
                        wireValue,
                        recipient
                );
            default:
                String kind2 = (String) p1;
                String pageId = (String) p2;
                String sender = (String) p3;
                return PageSecureAPI.decodePage(
                        session,
                        headers,
                        kind2,
                        pageId,
                        sender
                );
        }
    }

    public SecureApiCallFunction(AuthSession session, Map headers, int kind) {
        this.kind = kind;
        this.session = session;
        this.headers = headers;
    }
}
