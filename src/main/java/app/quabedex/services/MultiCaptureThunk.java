/*
 * Defers one of six calls that need up to three captured values. The values are stored as Objects
 * and cast back in invoke according to the selector. Four constructors fill the same fields. Two
 * take the selector from the caller. The FcmService and NotificationPushPreview forms fix it at 2
 * and 5, and their parameter types match exactly what those branches cast.
 */
package app.quabedex.services;

import app.quabedex.models.User;

import java.util.Map;

/**
 * Zero-argument callback capturing three values, forwarding to one of several functions chosen
 * by {@code selector}.
 */
public final class MultiCaptureThunk implements l4.a_2 {
    private final int selector;
    private final Object primary;
    private final Object tertiary;
    private final Object secondary;

    /**
     * General form. For example, selector 4 expects a LogoutCoordinator as primary, any object as
     * secondary, and a Long as tertiary.
     */
    public MultiCaptureThunk(Object primary, Object secondary, Object tertiary, int selector) {
        super();
        this.selector = selector;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public MultiCaptureThunk(FcmService secondary, Map tertiary, AuthSession primary) {
        super();
        this.selector = 2;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * The parameter order differs from the field order: the String goes to tertiary and the
     * LoginTicket to secondary, matching branches 1 and 3. Java overload resolution prefers this
     * constructor over the general one whenever the static types are String and LoginTicket. With
     * the general form, the same call would put the String in secondary instead.
     */
    public MultiCaptureThunk(Object primary, String tertiary, LoginTicket secondary, int selector) {
        super();
        this.selector = selector;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public MultiCaptureThunk(NotificationPushPreview tertiary, AuthSession primary, LoginTicket secondary) {
        super();
        this.selector = 5;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object invoke() {
        // Selector 5, and any value not matched by cases 0 to 4, reaches the default branch.
        switch (selector) {
            case 0: return PageIncomingDelivery$_read$3.isAuthCurrent((AuthSession) primary, (LoginTicket) secondary, (l4.a_2) tertiary);
            case 1: return AuthMgr.replaceSession((User) primary, (String) tertiary, (LoginTicket) secondary);
            case 2: return FcmService.enqueuePreview((FcmService) secondary, (Map) tertiary, (AuthSession) primary);
            case 3: return LiveKeyLockrLoginClient.isContextCurrent((AuthSession) primary, (String) tertiary, (LoginTicket) secondary);
            case 4: return LogoutCoordinator.attemptLogout((LogoutCoordinator) primary, secondary, (Long) tertiary);
            default: return NotificationPushPreview.isTicketStillCurrent((NotificationPushPreview) tertiary, (AuthSession) primary, (LoginTicket) secondary);
        }
    }
}
