/*
 * Lets an executor create its threads through ReverseGeocoder.newThread, passing each task on
 * unchanged.
 */
package app.quabedex.findme;

import java.util.concurrent.ThreadFactory;

public final class ReverseGeocoderThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return ReverseGeocoder.newThread(r);
    }
}
