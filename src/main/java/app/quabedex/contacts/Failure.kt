/*
 * Holds a failure's message, error class, and optional code and note.
 */
package app.quabedex.contacts

import app.error.ErrorClass

data class Failure(
    val message: String,
    val code: String?,
    val cls: ErrorClass,
    val note: String?
)
