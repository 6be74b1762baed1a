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
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.R
import app.quabedex.models.Contact
import androidx.core.app.NotificationCompat

fun pageAlertPublicContent(
    senderId: String?,
    fallbackSender: String?,
    contacts: List<Contact> = ContactsViewModel.DEFAULT.contacts.value
): LightNotificationContent {
    // A null or blank sender id gives a null label, so only the fallback title and senderId reach
    // build.
    val senderLabel = senderId
        ?.takeIf { it.isNotBlank() }
        ?.let { id -> contacts.firstOrNull { it.safeId == id }?.displayName ?: fallbackSender }
    return LightNotificationContent.build(
        senderLabel,
        senderId,
        body = null,
        fallbackTitle = AppContextHolder.ctx.let {
            if (it != null) StringResolver.resolve(it, "Incoming Page") else "Incoming Page"
        }
    )
}

fun NotificationCompat.Builder.applyPageReasonPrivacy(
    context: Context,
    channelId: String,
    reason: String?,
    publicContent: LightNotificationContent
): NotificationCompat.Builder {
    // Without a reason there is nothing private to hide, so the builder is returned unchanged.
    if (reason == null) return this
    // The public version is a separate notification on the same channel, and it carries only
    // publicContent's title and text.
    val publicBuilder = NotificationCompat.Builder(context, channelId)
    publicBuilder.setSmallIcon(R.drawable.ic_yino_small)
    // Title and text shown on the lock screen instead of the reason
    publicBuilder.setContentTitle(publicContent.publicTitle)
    publicBuilder.setContentText(publicContent.publicText)
    publicBuilder.setPriority(Notification.PRIORITY_HIGH)
    val publicVersion = publicBuilder.build()
    // Visibility and public version
    setVisibility(Notification.VISIBILITY_PRIVATE)
    setPublicVersion(publicVersion)
    return this
}
