/*
 * Reads and sets the retention window in days, each call taking a continuation.
 */
package app.quabedex.services;

public interface RetentionApi {
    Object get(c4.c_2 continuation);

    Object set(int days, c4.c_2 continuation);
}
