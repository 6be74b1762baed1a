/*
 * Purges before a millisecond cutoff; limit is a boxed Long, so callers can pass null.
 */
package app.quabedex.services;

public interface RetentionPurger {
    Object purge(RetentionScope scope, long beforeMs, Long limit, c4.c_2 continuation);
}
