/*
 * Captures up to three values in untyped fields and, on invoke, casts them to the types the chosen
 * target expects before forwarding them. The constructors place their arguments into first, second
 * and third in different orders, so each must be paired with a kind whose call reads the fields in
 * that layout, or the casts throw ClassCastException.
 */
package app.quabedex.services;

import app.quabedex.models.User;

import java.util.Map;

/** Callback over three captured values; kind selects the call they are passed to. */
public final class MultiCallSupplier implements m4.a_2 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;
    public MultiCallSupplier(Object second, Object first, Object third, int kind) {
        this.first = first; this.second = second; this.third = third; this.kind = kind;
    }
    /**
     * Fixes kind 2, and enqueuePreview then receives service, map, session in the same order as
     * these parameters.
     */
    public MultiCallSupplier(FcmService service, Map map, AuthSession session) {
        this.first = service; this.second = session; this.third = map; this.kind = 2;
    }
    /**
     * Fixes kind 6, which falls to the default branch and calls showPreview with preview, session,
     * ticket.
     */
    public MultiCallSupplier(NotificationPushPreview preview, AuthSession session, LoginTicket ticket) {
        this.first = ticket; this.second = session; this.third = preview; this.kind = 6;
    }
    /**
     * With the ticket in first and the text in third, this layout matches the reads of kinds 1 and
     * 4.
     */
    public MultiCallSupplier(Object second, String text, LoginTicket ticket, int kind) {
        this.first = ticket; this.second = second; this.third = text; this.kind = kind;
    }
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return PageIncomingDelivery$_read$3.invokeForSession((AuthSession) second, (LoginTicket) first, (m4.a_2) third);
            case 1: return AuthMgr.applyLogin((User) second, (String) third, (LoginTicket) first);
            case 2: return FcmService.enqueuePreview((FcmService) first, (Map) third, (AuthSession) second);
            case 3: return FcmService.forwardDeletion((FcmService) second, (Map) first, (String) third);
            case 4: return LiveKeyLockrLoginClient.isContextCurrent((AuthSession) second, (String) third, (LoginTicket) first);
            case 5: return LogoutCoordinator.performAttempt((LogoutCoordinator) second, first, (Long) third);
            default: return NotificationPushPreview.showPreview((NotificationPushPreview) third, (AuthSession) second, (LoginTicket) first);
        }
    }
}
