/*
 * Describes one web sign-in session from the API and checks every field against fixed allowed
 * values.
 */
package app.quabedex.services

import com.google.gson.annotations.SerializedName
import java.util.regex.Pattern

data class WebSignInSession(
    val id: String?,
    val source: String?,
    @SerializedName("signed_in_at")
    val signedInAt: Long,
    val browser: String?,
    val os: String?,
) {
    /**
     * Every field must pass: id must be exactly 32 lowercase hex characters, so uppercase fails,
     * and a null source, browser or os is outside its set and fails.
     */
    fun valid(): Boolean =
        id != null &&
            Pattern.compile("[a-f0-9]{32}").matcher(id).matches() &&
            source in setOf("code", "sso") &&
            signedInAt in 1..MAX_SIGNIN_SECONDS &&
            browser in
            setOf(
                "edge",
                "chrome",
                "firefox",
                "safari",
                "opera",
                "samsung",
                "other",
            ) &&
            os in
            setOf(
                "windows",
                "macos",
                "linux",
                "chromeos",
                "android",
                "ios",
                "other",
            )

    companion object {
        // Inclusive upper bound; a signedInAt of 0 or below also fails.
        private const val MAX_SIGNIN_SECONDS = 253_402_300_799L
    }
}
