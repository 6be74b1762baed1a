/*
 * Bundles board key metadata, key control and a session-key store snapshot into one value.
 */
package app.quabedex.board

data class BoardJoinedKeys(
  val metadata: BoardKeyMetadata,
  val control: BoardKeyControl,
  val snapshot: BoardSessionKeyStore.Snapshot,
)
