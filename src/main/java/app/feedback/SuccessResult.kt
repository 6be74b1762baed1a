/*
 * Wraps a success text in a ResultBase that prints as Success(text=...).
 */
package app.feedback

import app.quabedex.results.ResultBase

internal data class SuccessResult(val text: String): ResultBase() {
    override fun toString(): String = "Success(text=$text)"
}
