/*
 * Holds a web sign-in lookup result and checks its consistency.
 */
package app.quabedex.services

data class WebSignInResponse(
    val found: Boolean?,
    @ApiNullable("docs/api.1.user.md §1.11: found=false omits session")
    val session: WebSignInSession?,
) {
    /**
     * Null found always fails; true needs a valid session.
     */
    fun valid(): Boolean =
        (found == false && session == null) ||
            (found == true && session?.valid() == true)
}
