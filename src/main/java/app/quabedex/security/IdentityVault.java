package app.quabedex.security;

import app.quabedex.services.ServerEnv;

/**
 * Storage boundary for the user's local identity, keyed by server environment and user id.
 */
public interface IdentityVault {

    /**
     * Every lookup is scoped by both server environment and user id, so the same user id in
     * another environment is a separate identity.
     */
    IdentitySecretRecord load(ServerEnv env, String userId);

    PendingIdentityRecord loadPending(ServerEnv env, String userId);

    /**
     * Writes return a boolean success flag rather than throwing.
     */
    boolean save(ServerEnv env, String userId, IdentitySecretRecord record);

    boolean promote(ServerEnv env, String userId, PendingIdentityRecord pending);

    boolean savePending(ServerEnv env, String userId, PendingIdentityRecord record);

    boolean dropPending(ServerEnv env, String userId);
}
