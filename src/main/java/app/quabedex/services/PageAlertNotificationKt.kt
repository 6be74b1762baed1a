/*
 * Builds the sender-only content shown for a page alert on a secured lock screen, and attaches it
 * to a notification builder when the page has a reason.
 */
@file:JvmName("PageAlertNotificationKt")

package app.quabedex.services

import android.app.Notification
import android.content.Context
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.feedback.ContactsViewModel
import app.quabedex.R
import app.quabedex.models.Contact
import app.quabedex.ui2.TicketComposables
import p1.j_2

fun pageAlertPublicContent(
    senderId: String?,
    fallbackSender: String?,
    contacts: List<Contact> = ContactsViewModel.store.contacts.value
): LightNotificationContent {
    // A null or blank sender id gives a null label, so only the fallback title and senderId reach
    // build.
    val senderLabel = senderId
        ?.takeIf { it.isNotBlank() }
        ?.let { TicketComposables.resolveMemberLabel(it, contacts, fallbackName = fallbackSender).text() }
    return LightNotificationContent.build(
        senderLabel = senderLabel,
        senderId = senderId,
        body = null,
        fallbackTitle = AppContextHolder.ctx.let {
            if (it != null) StringResolver.resolve(it, "Incoming Page") else "Incoming Page"
        }
    )
}

fun j_2.applyPageReasonPrivacy(
    context: Context,
    channelId: String,
    reason: String?,
    publicContent: LightNotificationContent
): j_2 {
    // Without a reason there is nothing private to hide, so the builder is returned unchanged.
    if (reason == null) return this
    // The public version is a separate notification on the same channel, and it carries only
    // publicContent's title and text.
    val publicBuilder = j_2(context, channelId)
    publicBuilder.A.icon = R.drawable.ic_yino_small
    // Title and text shown on the lock screen instead of the reason
    publicBuilder.e = j_2.c(publicContent.publicTitle)
    publicBuilder.f = j_2.c(publicContent.publicText)
    publicBuilder.k = Notification.PRIORITY_HIGH
    val publicVersion = publicBuilder.b()
    // Visibility and public version
    u = Notification.VISIBILITY_PRIVATE
    v = publicVersion
    return this
}
