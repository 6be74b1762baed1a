package app.quabedex.services

import app.quabedex.models.Page

/** Retry of a page's content error (GroupPageActions.retry) for the page's group. */
fun GroupPageActions.resolve(page: Page, code: String, reload: () -> Unit) {
    retry(page.groupId?.toLong() ?: return, code, reload)
}

/** Opens the page's group security (GroupPageActions.security). */
fun GroupPageActions.dismiss(page: Page) = security(page.groupId?.toLong())
