/*
 * Holds a reply made of a _res string and a nickname.
 */
package app.quabedex.services

data class UserUpdateResponse(
    val _res: String,
    val nickname: String
)
