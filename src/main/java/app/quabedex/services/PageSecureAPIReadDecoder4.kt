/*
 * Returns the page kind expected for a group and content type, or null.
 */
package app.quabedex.services

import app.quabedex.security.PageBinding

private class PageSecureAPIReadDecoder4 {
    operator fun invoke(groupId: String, contentType: String): String? =
        PageBinding.expectedKind(groupId, contentType)
}
