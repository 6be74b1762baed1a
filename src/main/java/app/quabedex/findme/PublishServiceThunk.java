/*
 * Defers one lifecycle call on the captured LocationPublishService: kind 0 starts publishing, kind
 * 1 refreshes it, and any other kind stops it.
 */
package app.quabedex.findme;

public final class PublishServiceThunk implements l4.a_2 {
    public final int kind;
    public final LocationPublishService service;

    public PublishServiceThunk(LocationPublishService service, int i) {
        this.kind = i;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LocationPublishService.startPublishing(this.service);
            case 1:
                return LocationPublishService.refreshPublishing(this.service);
            // Any kind above 1, or below 0, stops publishing.
            default:
                return LocationPublishService.stopPublishing(this.service);
        }
    }
}
