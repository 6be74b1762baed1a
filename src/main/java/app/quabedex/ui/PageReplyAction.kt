package app.quabedex.ui

import app.quabedex.models.PageAction
import app.quabedex.services.API
import app.quabedex.services.PageReplyTarget

/**
 * Thin wrappers: each call suspends on API and returns its result unchanged.
 */
object PageReplyAction {
  /** Responds to a page target with the given action and text. */
  suspend fun reply(target: PageReplyTarget, action: PageAction, body: String) =
    API.pageRespond(target, action, body)

  /** Creates a ticket via API.createTix. */
  suspend fun create(title: String, body: String, labels: String) =
    API.createTix(title, body, labels)
}
