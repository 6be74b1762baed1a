/*
 * A supplier that reuses its two Object fields for two different jobs. The constructor used sets
 * kind, so callers never choose it. Kind 0 runs a notification preview step for a resolved
 * preview. Kind 1 advances a contact's history boundary for an AuthSession and a key. In both
 * cases since is passed along unchanged.
 */
package app.quabedex.services;

public final class PushPreviewSupplier implements m4.a_2 {
    public final int kind;
    public final Object session;
    public final Object resolved;
    public final long since;

    /**
     * This constructor sets kind to 1, so session holds an AuthSession and resolved holds the
     * String key.
     */
    public PushPreviewSupplier(AuthSession session, String key, long since) {
        this.kind = 1;
        this.session = session;
        this.resolved = key;
        this.since = since;
    }

    /**
     * This constructor sets kind to 0, so session holds the preview recipe rather than a session.
     */
    public PushPreviewSupplier(NotificationPushPreview recipe, long since, NotificationPushPreview.Resolved resolved) {
        this.kind = 0;
        this.session = recipe;
        this.since = since;
        this.resolved = resolved;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return NotificationPushPreview$run$2.run$lambda$2$lambda$1((NotificationPushPreview) session, since, (NotificationPushPreview.Resolved) resolved);
            default: return ContactHistoryBoundaryStore.advanceBoundary((AuthSession) session, (String) resolved, since);
        }
    }
}
