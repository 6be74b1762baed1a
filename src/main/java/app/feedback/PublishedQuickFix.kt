/*
 * Holds a LocationFix together with a numeric fixId as an immutable value with data-class
 * equality.
 */
package app.feedback

data class PublishedQuickFix(
    val fixId: Long,
    val fix: LocationFix
)
