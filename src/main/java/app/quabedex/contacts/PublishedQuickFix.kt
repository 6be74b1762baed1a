/*
 * Holds a Long fixId with a QuickLocFix; equality compares both fields.
 */
package app.quabedex.contacts

data class PublishedQuickFix(
    val fixId: Long,
    val fix: QuickLocFix
)
