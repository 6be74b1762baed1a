/*
 * Final lookup state, holding the resolved address text.
 */
package app.feedback

data class Address(val text: String) : CurrentGrantLookup()
