/*
 * Deferred rekey step. The constructor captures roster keys, a fallback callback, the rekey
 * boundary, the roster login, an identity key, a timestamp, a key-store snapshot and key metadata.
 * invoke passes all eight, unchanged and in that order, to one of three BoardRekeyWriter
 * validation routines picked by the id.
 */
package app.quabedex.board;

import app.quabedex.security.IdentityPublicKey;
import app.quabedex.security.SessionRosterKeys;
import app.quabedex.services.GroupRosterLogin;

public final class BoardRekeyThunk implements m4.a_2 {
  public final int $id;
  public final BoardRekeyBoundary boundary;
  public final m4.a_2 fallback;
  public final IdentityPublicKey identityKey;
  public final GroupRosterLogin login;
  public final BoardKeyMetadata metadata;
  public final SessionRosterKeys rosterKeys;
  public final BoardSessionKeyStore.Snapshot snapshot;
  /**
   * Kept as a primitive long, so the value is fixed when the thunk is built rather than read when
   * it runs.
   */
  public final long timestamp;

  public BoardRekeyThunk(SessionRosterKeys sessionRosterKeys, m4.a_2 fallback, BoardRekeyBoundary boardRekeyBoundary, GroupRosterLogin groupRosterLogin, IdentityPublicKey identityPublicKey, long timestamp, BoardSessionKeyStore.Snapshot snapshot, BoardKeyMetadata boardKeyMetadata, int i) {
    this.$id = i;
    this.rosterKeys = sessionRosterKeys;
    this.fallback = fallback;
    this.boundary = boardRekeyBoundary;
    this.login = groupRosterLogin;
    this.identityKey = identityPublicKey;
    this.timestamp = timestamp;
    this.snapshot = snapshot;
    this.metadata = boardKeyMetadata;
  }

  @Override
  public final Object invoke() {
    // Ids 0 and 1 differ only in which writer routine runs. Every other id takes
    // validateKeysThenInvoke with the same arguments.
    switch (this.$id) {
      case 0:
        return BoardRekeyWriter.validateKeysAndSucceed(this.rosterKeys, this.fallback, this.boundary, this.login, this.identityKey, this.timestamp, this.snapshot, this.metadata);
      case 1:
        return BoardRekeyWriter.validateKeysAndPass(this.rosterKeys, this.fallback, this.boundary, this.login, this.identityKey, this.timestamp, this.snapshot, this.metadata);
      default:
        return BoardRekeyWriter.validateKeysThenInvoke(this.rosterKeys, this.fallback, this.boundary, this.login, this.identityKey, this.timestamp, this.snapshot, this.metadata);
    }
  }
}
