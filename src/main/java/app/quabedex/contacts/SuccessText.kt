/*
 * Wraps a success text as one kind of IconLibrary value.
 */
package app.quabedex.contacts

data class Success(val text: String) : IconLibrary()
