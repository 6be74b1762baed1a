/*
 * Each get call forwards to DataSourceBitmapLoader.b() and returns its result unchanged.
 */
package androidx.media3.datasource;

import b3.k_2;

public final class b_2 implements k_2 {
    @Override
    public final Object get() {
        return DataSourceBitmapLoader.b();
    }
}
