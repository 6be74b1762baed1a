/*
 * A location given as free text, one kind of LocationPayload.
 */
package app.quabedex.contacts

data class Address(val text: String) : LocationPayload()
