/*
 * Holds a user's safeId with a nickname, with value equality from the data class.
 */
package app.quabedex.ui

data class BlockedUser(val safeId: String, val nickname: String)
