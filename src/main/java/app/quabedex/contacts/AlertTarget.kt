package app.quabedex.contacts

/** Whom a page or an alert mode is addressed to: a contact (ContactId) or a group (GroupSelection). */
sealed class AlertTarget
