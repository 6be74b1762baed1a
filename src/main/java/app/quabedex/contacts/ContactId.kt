/*
 * Wraps a contact's safeId as an AlertTarget with a readable toString.
 */
package app.quabedex.contacts

data class ContactId(val safeId: String) : AlertTarget() {
    override fun toString(): String = "Contact(safeId=$safeId)"
}
