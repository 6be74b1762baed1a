/*
 * Declares a store with one lookup and one write, both keyed by a ServerEnv, two string ids and a
 * nullable Long marker. The write also takes a primitive long timestamp.
 */
package app.quabedex.security;

import app.quabedex.services.ServerEnv;

public interface KeyShareRefusalStore {
    boolean contains(ServerEnv serverEnv, String firstId, String secondId, Long marker);

    void record(ServerEnv serverEnv, String firstId, String secondId, long timestamp, Long marker);
}
