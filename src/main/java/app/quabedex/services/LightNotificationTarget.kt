/*
 * Identifies a notification by server environment, scope and page, and builds its key, tag and
 * launch URI, which parseLaunch turns back into a target.
 */
package app.quabedex.services

import java.util.Locale

internal data class LightNotificationTarget(
    val env: ServerEnv,
    val scope: String,
    val pageId: Int
) {
    private fun wire(): String = env.name.lowercase(Locale.ROOT)

    val key: String get() = "${wire()}|$scope|$pageId"

    val launchUri: String get() = "yino-light://${wire()}/$scope/$pageId"

    /**
     * The tag omits the page because the page id is the notification id; an environment named X,
     * scope "ab1" and page 42 give tag "light:x:ab1" and key "x|ab1|42".
     */
    val tag: String get() = "light:${wire()}:$scope"

    companion object {
        fun of(auth: AuthSession, pageId: Int): LightNotificationTarget =
            LightNotificationTarget(auth.env, auth.workScope(), pageId)

        fun parseLaunch(uri: String?): LightNotificationTarget? {
            val path = uri?.removePrefix("yino-light://")?.takeIf { it != uri } ?: return null
            val parts = path.split('/')
            if (parts.size != 3) return null
            val env = ServerEnv.entries.firstOrNull { it.name.lowercase(Locale.ROOT) == parts[0] }
                ?: return null
            val scope = parts[1].takeIf { it.isNotEmpty() && it.all(Char::isLetterOrDigit) }
                ?: return null
            val pageId = parts[2].toIntOrNull()?.takeIf { it > 0 } ?: return null
            return LightNotificationTarget(env, scope, pageId)
        }
    }
}
