/*
 * Supplies threads to an executor by handing each runnable to ReverseGeocoder.newWorkerThread and
 * returning the thread it builds.
 */
package app.quabedex.findme;

import java.util.concurrent.ThreadFactory;

public final class GeocoderThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return ReverseGeocoder.newWorkerThread(runnable);
    }
}
