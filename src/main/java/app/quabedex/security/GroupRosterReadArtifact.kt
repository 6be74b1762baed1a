/*
 * Describes a read item tied to a group roster: its context, whether it is a page or a board, a
 * message id, a numeric object id and a raw digest.
 */
package app.quabedex.security

interface GroupRosterReadArtifact {

    enum class Kind {
        PAGE,
        BOARD,
    }

    val context: GroupRosterContext

    val artifactKind: Kind

    val messageId: String

    val objectId: Long

    val rawDigest: String
}
