/*
 * The one setting that points the app's server URLs at a server on this machine (the stub server
 * in stubs/server, during tests and runs of the program): the JVM system property `yino.server`,
 * a base URL such as `http://127.0.0.1:8080`. When it is set, every URL read through [url] keeps
 * its path but takes the property's scheme, host and port, so the main API (PROD and DEV), the
 * ticket service, the debug-report upload and the WebSocket (`ws://` for `http://`, `wss://` for
 * `https://`) all reach that server. When it is unset, the code's own URLs stay. It is read on
 * every use, so a test may set it after the app has started.
 */
package app.quabedex.services

object ServerOverride {
    const val PROPERTY = "yino.server"

    /** [url] moved onto the overriding server, or [url] itself when the property is unset. */
    fun url(url: String): String {
        val base = System.getProperty(PROPERTY)?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() } ?: return url
        val rest = url.substringAfter("://")
        val path = rest.indexOf('/').let { if (it < 0) "" else rest.substring(it) }
        return (if (url.startsWith("ws")) base.replaceFirst("http", "ws") else base) + path
    }
}
