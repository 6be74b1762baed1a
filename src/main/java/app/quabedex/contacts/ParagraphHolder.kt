package app.quabedex.contacts

/**
 * What supplies the alert send reducer (ui2/AlertSendReducer.kt: `sessionIdProvider()`) with the
 * session id of the open alert mode, or null: PagesViewModel.
 */
interface ParagraphHolder : () -> Long?
