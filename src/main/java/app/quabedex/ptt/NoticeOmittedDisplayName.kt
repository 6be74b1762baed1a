/*
 * Adapts CommunicationVerification into a plain function that maps a safeId to its display name.
 */
package app.quabedex.ptt

import app.quabedex.security.CommunicationVerification

internal class NoticeOmittedDisplayName(
    private val verification: CommunicationVerification,
) : (String) -> String {
    override fun invoke(safeId: String): String = verification.displayName(safeId)
}
