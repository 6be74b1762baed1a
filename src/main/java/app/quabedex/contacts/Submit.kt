/*
 * Defines the page action that submits the given cancel-send target.
 */
package app.quabedex.contacts

data class Submit(val target: CancelSendTarget) : PageAction()
