/*
 * Stands in for the app server's single public address: the app points all its server URLs (main
 * API, tickets, WebSocket) at one base URL (the services setting `yino.server`), so HTTP and the
 * WebSocket must answer on one port. This front accepts on that port, reads the first request's
 * headers and splices the connection to the stub's WebSocket server when it asks for
 * "Upgrade: websocket", else to its HTTP server (both on internal loopback ports).
 */
package stubs.server

import java.io.BufferedInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

class StubFront(port: Int, private val httpPort: () -> Int, private val wsPort: () -> Int) {
    private val loopback = InetAddress.getLoopbackAddress()
    private val server = ServerSocket(port, 100, loopback)
    val port: Int get() = server.localPort

    init {
        thread(isDaemon = true, name = "stub-front") {
            while (!server.isClosed) {
                val client = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true, name = "stub-front-conn") { splice(client) }
            }
        }
    }

    fun stop() = server.close()

    private fun splice(client: Socket) {
        try {
            val input = BufferedInputStream(client.getInputStream(), HEAD_LIMIT)
            input.mark(HEAD_LIMIT)
            val head = StringBuilder()
            while (head.length < HEAD_LIMIT && !head.endsWith("\r\n\r\n")) {
                val c = input.read()
                if (c < 0) break
                head.append(c.toChar())
            }
            input.reset()
            val websocket = Regex("(?im)^upgrade:\\s*websocket").containsMatchIn(head)
            val backend = Socket(loopback, if (websocket) wsPort() else httpPort())
            val up = thread(isDaemon = true, name = "stub-front-up") { pump(input, backend.getOutputStream()) { backend.shutdownOutput() } }
            pump(backend.getInputStream(), client.getOutputStream()) { client.shutdownOutput() }
            up.join()
            backend.close()
        } catch (_: Exception) {
        } finally {
            runCatching { client.close() }
        }
    }

    private fun pump(from: InputStream, to: OutputStream, done: () -> Unit) {
        val buffer = ByteArray(16 * 1024)
        try {
            while (true) {
                val n = from.read(buffer)
                if (n < 0) break
                to.write(buffer, 0, n)
                to.flush()
            }
        } catch (_: Exception) {
        } finally {
            runCatching(done)
        }
    }

    private companion object {
        const val HEAD_LIMIT = 64 * 1024
    }
}
