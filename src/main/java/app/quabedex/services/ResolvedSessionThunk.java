/*
 * Binds an owner, a target and a timestamp into a deferred call, with the selector set by the
 * constructor used. The NotificationPushPreview form sets 0 and the AuthSession form sets 1. No
 * constructor accepts a selector, so the casts in invoke always match the types the chosen
 * constructor accepted.
 */
package app.quabedex.services;

/**
 * Zero-argument callback capturing an owner, a target and a timestamp; the constructor used
 * decides which function it forwards to.
 */
public final class ResolvedSessionThunk implements l4.a_2 {
    private final int selector;
    private final Object owner;
    private final Object target;
    private final long timestamp;

    public ResolvedSessionThunk(NotificationPushPreview owner, long timestamp, NotificationPushPreview.Resolved target) {
        super();
        this.selector = 0;
        this.owner = owner;
        this.timestamp = timestamp;
        this.target = target;
    }

    public ResolvedSessionThunk(AuthSession owner, String target, long timestamp) {
        super();
        this.selector = 1;
        this.owner = owner;
        this.target = target;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke() {
        // Selector 1 reaches the default. It calls storeBoundary with the captured session, the
        // String target and the captured timestamp.
        switch (selector) {
            case 0: return NotificationPushPreview$run$2.isWithinBudgetAndCurrent((NotificationPushPreview) owner, timestamp, (NotificationPushPreview.Resolved) target);
            default: return ContactHistoryBoundaryStore.storeBoundary((AuthSession) owner, (String) target, timestamp);
        }
    }
}
