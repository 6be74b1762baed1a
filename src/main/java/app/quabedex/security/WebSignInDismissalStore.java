/*
 * Keyed by a server environment, an account and a key; contains queries an entry and record adds
 * one.
 */
package app.quabedex.security;

import app.quabedex.services.ServerEnv;

/** Remembers dismissed web sign-in requests per server environment. */
public interface WebSignInDismissalStore {
    boolean contains(ServerEnv input, String account, String key);
    void record(ServerEnv input, String account, String key);
}
