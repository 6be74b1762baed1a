/*
 * Stands in for the app's server (main API, dev API, tickets host, debug-report host, update
 * host, WebSocket) and for the Firebase push delivery and the KeyLockr sign-in page. It listens on
 * loopback only, on the one port given at start (StubFront), which hands each connection to the
 * HTTP side (JDK com.sun.net.httpserver) or the WebSocket side (org.java-websocket, path /ws).
 * All state lives in StubState, in memory.
 *
 * HTTP paths:
 *   POST /<api path>                  main API (JSON body with safe_id/token), see StubApi
 *   GET  /keylockr/authorize?flow_id=&login=   KeyLockr sign-in page stand-in: answers 302 to
 *                                     yino://kl-sso-return?keylockr_result=… (and the URI as text)
 *   GET  /stub/pushes?token=          drains the queued Firebase pushes of one device (all if no token)
 *   POST /stub/delete_account {safe_id}, /stub/web_signin {safe_id}, /stub/key_share {safe_id,
 *        web_pk?, session?: id and the code the web page shows}, /stub/ticket_reply {uuid, content},
 *        /stub/key_forget {safe_id}; GET /stub/alias_code?id=
 *                                     server-side events: account deleted on the web (receipt
 *                                     pushes), a web sign-in, a web key-share request, a support
 *                                     reply, the server losing an account's published key and its
 *                                     holders (the next publish starts again at version 1), the
 *                                     code alias_ping "sent"
 *   POST /stub/update                 sets the update descriptor (version, versionCode, build,
 *                                     changelog_en/_tw, forceUpdate, apk_base64)
 *   GET /tickets, GET /ticket/{uuid}, POST /ticket, POST /ticket/{uuid}/comment   tickets host
 *   POST /debug                       debug-report upload
 *   GET  /release/android.json        update descriptor; GET /release/yino-….apk the APK it names
 *   POST /stub/release_cert           the release key's certificate (base64 DER): the installed app's signer
 *
 * Run alone: see README ("stubs/server"); in process: StubServer.start(port).
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class StubServer private constructor(
    private val http: HttpServer,
    private val ws: StubWebSocket,
    private val front: StubFront,
    val state: StubState,
) {
    val port: Int get() = front.port
    /** Main API base URL (the app's PROD and DEV URLs both point here). */
    val apiUrl: String get() = "http://127.0.0.1:$port"
    /** Tickets base URL (the app's TIX_BASE_URL). */
    val tixUrl: String get() = apiUrl
    val debugReportUrl: String get() = "$apiUrl/debug"
    val updateUrl: String get() = "$apiUrl/release/android.json"
    /** WebSocket URL (the app's ws PROD and DEV URLs). */
    val wsUrl: String get() = "ws://127.0.0.1:$port/ws"

    /** The pushes queued for one device (push token), removed from the queue. */
    fun drainPushes(pushToken: String): List<Map<String, String>> = state.drainPushes(pushToken)

    fun stop() {
        front.stop()
        ws.stop(500)
        http.stop(0)
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            val query = parseQuery(ex.requestURI.rawQuery)
            val body = ex.requestBody.readBytes()
            when {
                path == "/keylockr/authorize" -> keyLockrPage(ex, query)
                path == "/stub/pushes" -> {
                    val token = query["token"]
                    val pushes: Any = if (token != null) state.drainPushes(token) else state.drainAllPushes()
                    reply(ex, 200, GSON.toJson(mapOf("pushes" to pushes)))
                }
                path.startsWith("/stub/") && path != "/stub/update" -> {
                    // Server-side events the start drives (see the header).
                    val b = jsonMap(body)
                    val out: Any? = when (path) {
                        "/stub/delete_account" -> state.deleteAccount(b.str("safe_id") ?: "", b.str("environment") ?: "prod")
                        "/stub/web_signin" -> mapOf("id" to state.api.webSignIn(b.str("safe_id") ?: "", b.str("browser") ?: "other", b.str("os") ?: "other"))
                        "/stub/key_share" -> state.api.requestKeyShare(b.str("safe_id") ?: "", b.str("web_pk") ?: "", b.str("session") ?: "")
                        "/stub/ticket_reply" -> state.tickets.supportReply(b.str("uuid") ?: "", b.str("content") ?: "")
                        "/stub/key_forget" -> state.accounts[b.str("safe_id")]?.let { it.key = null; it.holders.clear(); true }
                        "/stub/release_cert" -> java.util.Base64.getEncoder().encodeToString(ReleaseApk.certificate.encoded)
                        "/stub/alias_code" -> mapOf("code" to state.api.aliasCode(query["id"] ?: b.str("id") ?: ""))
                        else -> throw StubError("not_found")
                    }
                    reply(ex, 200, GSON.toJson(mapOf("_res" to "ok", "result" to out)))
                }
                path == "/stub/update" -> {
                    state.setUpdate(jsonMap(body))
                    reply(ex, 200, GSON.toJson(mapOf("_res" to "ok")))
                }
                path == "/release/android.json" -> reply(ex, 200, GSON.toJson(state.updateDescriptor(apiUrl)))
                path.startsWith("/release/yino-") && path.endsWith(".apk") -> replyBytes(ex, 200, state.updateApk(), "application/vnd.android.package-archive")
                path == "/debug" -> reply(ex, 200, GSON.toJson(state.debugReport(jsonMap(body))))
                path == "/tickets" || path == "/ticket" || path.startsWith("/ticket/") -> {
                    val (status, out) = state.tickets.handle(
                        ex.requestMethod, path, query, jsonMap(body),
                        ex.requestHeaders.getFirst("X-SafeX-Device-ID"),
                    )
                    reply(ex, status, GSON.toJson(out))
                }
                ex.requestMethod == "POST" -> reply(ex, 200, GSON.toJson(state.api.handle(path, jsonMap(body))))
                else -> reply(ex, 404, GSON.toJson(mapOf("_res" to "err", "code" to "not_found")))
            }
        } catch (e: StubError) {
            reply(ex, 404, GSON.toJson(mapOf("_res" to "err", "code" to e.code)))
        } catch (e: Exception) {
            reply(ex, 500, GSON.toJson(mapOf("_res" to "err", "code" to "internal_error", "msg" to e.toString())))
        } finally {
            ex.close()
        }
    }

    /**
     * The KeyLockr page: given a login it signs the flow in and hands back the callback URI that
     * the app's MainActivity.handleKeyLockrCallback receives. Without a login it shows a form.
     */
    private fun keyLockrPage(ex: HttpExchange, query: Map<String, String>) {
        val flowId = query["flow_id"].orEmpty()
        val login = query["login"]
        if (login.isNullOrBlank()) {
            val form = "<html><body><form method=\"get\" action=\"/keylockr/authorize\">" +
                "<input type=\"hidden\" name=\"flow_id\" value=\"${flowId.filter { it.isLetterOrDigit() || it == '-' }}\">" +
                "KeyLockr login <input name=\"login\"><button>Sign in</button></form></body></html>"
            ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            replyBytes(ex, 200, form.toByteArray(), "text/html; charset=utf-8")
            return
        }
        val result = state.keyLockrApprove(flowId, login, query["nickname"])
            ?: return reply(ex, 404, GSON.toJson(mapOf("_res" to "err", "code" to "kl_login_expired")))
        val uri = "yino://kl-sso-return?keylockr_result=$result"
        ex.responseHeaders.add("Location", uri)
        replyBytes(ex, 302, uri.toByteArray(), "text/plain; charset=utf-8")
    }

    companion object {
        private val GSON: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
        private val MAP_TYPE = object : TypeToken<Map<String, Any?>>() {}.type

        /** Starts the server on 127.0.0.1:[port] (0 picks a free port). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StubServer {
            val loopback = InetAddress.getLoopbackAddress()
            val state = StubState()
            val ws = StubWebSocket(InetSocketAddress(loopback, 0), state)
            ws.isReuseAddr = true
            ws.start()
            ws.awaitStarted()
            val http = HttpServer.create(InetSocketAddress(loopback, 0), 0)
            http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-http").apply { isDaemon = true } }
            val front = StubFront(port, { http.address.port }, { ws.port })
            val server = StubServer(http, ws, front, state)
            state.baseUrl = server.apiUrl
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        /** `main(port)`: runs until killed and prints the base URLs. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.getOrNull(0)?.toInt() ?: 8787)
            println("stub server: api=${server.apiUrl} tickets=${server.tixUrl} ws=${server.wsUrl} " +
                "debug=${server.debugReportUrl} update=${server.updateUrl}")
            Thread.currentThread().join()
        }

        /** A JSON object body; whole numbers come back as Long, so they are answered as written. */
        @Suppress("UNCHECKED_CAST")
        internal fun jsonMap(bytes: ByteArray): Map<String, Any?> {
            if (bytes.isEmpty()) return emptyMap()
            return runCatching { integral(GSON.fromJson<Map<String, Any?>>(String(bytes, Charsets.UTF_8), MAP_TYPE)) as Map<String, Any?> }
                .getOrNull() ?: emptyMap()
        }

        private fun integral(value: Any?): Any? = when (value) {
            is Double -> if (value == Math.rint(value) && Math.abs(value) < 9.007199254740992E15) value.toLong() else value
            is Map<*, *> -> value.entries.associate { (k, v) -> k to integral(v) }
            is List<*> -> value.map { integral(it) }
            else -> value
        }

        internal fun toJson(value: Any?): String = GSON.toJson(value)

        internal fun fromJsonElement(element: com.google.gson.JsonElement): Any? = integral(GSON.fromJson(element, Any::class.java))

        private fun parseQuery(raw: String?): Map<String, String> =
            raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }

        private fun reply(ex: HttpExchange, status: Int, json: String) =
            replyBytes(ex, status, json.toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

        private fun replyBytes(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
            if (ex.responseHeaders.getFirst("Content-Type") == null) ex.responseHeaders.add("Content-Type", type)
            // One request per connection: a kept-alive connection must not be reused for a
            // WebSocket upgrade, which StubFront routes by each connection's first request.
            ex.responseHeaders.set("Connection", "close")
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        }
    }
}
