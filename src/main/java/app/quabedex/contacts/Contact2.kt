/*
 * A selection naming one contact by its safeId, printed compactly.
 */
package app.quabedex.contacts

internal data class Contact2(val safeId: String) : Selection() {
    override fun toString(): String = "Contact(safeId=$safeId)"
}
