/*
 * SendState subclass for a send that went through, holding the resulting page id.
 */
package app.quabedex.contacts

data class Sent(val pageId: Int) : SendState()
