/*
 * Keyed storage of RetentionCache values by RetentionScope; implementations decide what read
 * returns for an absent scope.
 */
package app.quabedex.services;

public interface RetentionCacheStore {
    RetentionCache read(RetentionScope retentionScope);

    void remove(RetentionScope retentionScope);

    void write(RetentionScope retentionScope, RetentionCache retentionCache);
}
