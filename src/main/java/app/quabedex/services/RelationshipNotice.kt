/*
 * Holds one relationship notification's key, target tab, title and body text.
 */
package app.quabedex.services

data class RelationshipNotice(
    val key: String,
    val tab: Int,
    val title: String,
    val text: String,
)
