/*
 * Progress state that carries a safe id, a nickname and a token together.
 */
package app.quabedex.contacts

data class CompleteResult(val safeId: String, val nickname: String, val token: String) : ProgressState
