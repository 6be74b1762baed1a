/*
 * Sets a retention window in days and exposes the cache, available and read-state values.
 */
package app.quabedex.services;

public interface HistoryRetentionPort {
    Object set(int days, c4.c_2 continuation);

    z4.J_2 getCache();

    z4.J_2 getAvailable();

    z4.J_2 getReadState();

    void requestReread();
}
