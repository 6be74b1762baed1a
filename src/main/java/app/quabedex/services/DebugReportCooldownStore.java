/*
 * Persists one millisecond timestamp for when the next debug report may be submitted.
 */
package app.quabedex.services;

public interface DebugReportCooldownStore {
    long readUntilMs();

    void writeUntilMs(long nextSubmitAtMs);
}
