/*
 * Forwards each failure exception to LocationPublishService.onLocationFailure and holds no state.
 */
package app.quabedex.findme;

public final class PublishFailureListener implements W2.f_2 {
    public PublishFailureListener() {
    }

    @Override
    public final void onFailure(Exception error) {
        LocationPublishService.onLocationFailure(error);
    }
}
