/*
 * Wraps a fixed PageLoc and returns that same value each time it is invoked.
 */
package app.quabedex.services

import app.quabedex.models.PageLoc

private class PageSecureAPIDirectLoc(private val fixed: PageLoc) {
    suspend operator fun invoke(): PageLoc = fixed
}
