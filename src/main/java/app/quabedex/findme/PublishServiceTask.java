/*
 * Defers one of three calls on a LocationPublishService: mode 0 completes the service finish, mode
 * 1 starts the foreground notification, and any other mode checks location permission. Whatever
 * the static method returns is passed back.
 */
package app.quabedex.findme;

public final class PublishServiceTask implements l4.a_2 {
    public final LocationPublishService service;
    public final int mode;

    public PublishServiceTask(LocationPublishService locationPublishService, int n) {
        this.mode = n;
        this.service = locationPublishService;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return LocationPublishService.completeServiceFinish(this.service);
            case 1:
                return LocationPublishService.startForegroundNotification(this.service);
            default:
                return LocationPublishService.hasLocationPermission(this.service);
        }
    }
}
