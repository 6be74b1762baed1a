/*
 * Keeps five untyped fields that each method casts to the type it needs, so one instance fits
 * whichever role its stored objects match. As a network exchange, sink is a MessageCodec and call_
 * a NetworkCall; trackFailure records IO errors on the codec's connection before the other network
 * methods report or rethrow them. As a pointer dispatcher, checkRoutes hit-tests a batch through
 * call_ and dispatches it through eventListener_. As a scroll holder, setPosition writes into
 * IntState fields and a NearestRangeState.
 */
package app.call

import buffer.BufferedInput
import checks.Checks
import collection.LongKeyedArray
import connection.BodySource
import connection.NetworkCall
import connection.PooledConnection
import connection.RouteFinder
import connection.SocketStreams
import events.ChangeProducer
import geometry.Offsets
import http.BufferedBody
import http.MessageCodec
import http2.ResetStreamException
import http2.ShutdownException
import input.RawPointerEvent
import lazy.NearestRangeState
import network.HttpResponse
import network.ResponseBuilder
import node.HitTestResult
import node.UiNode
import platform.PositionCalculator
import runtime.IntState
import java.io.IOException
import java.net.Socket
import java.net.SocketException

class CallExchange {
    @JvmField
    var source: Any? = null
    @JvmField
    var sink: Any? = null
    @JvmField
    var call_: Any? = null
    /**
     * checkRoutes sets this during a batch and clears it in finally, but trackFailure also sets it
     * and never clears it, after which checkRoutes returns 0 at once.
     */
    @JvmField
    var isRevealed_: Boolean = false
    @JvmField
    var eventListener_: Any? = null

    /**
     * The failure is recorded on the connection before messageDone runs, and the result is
     * whatever messageDone returns.
     */
    fun finishCall(responseDone: Boolean, requestDone: Boolean, e: IOException?): IOException? {
        if (e != null) {
            trackFailure(e)
        }
        val call = call_ as NetworkCall
        return call.messageDone(this, requestDone, responseDone, e)
    }

    @Throws(SocketException::class)
    fun createStreams(): SocketStreams {
        val call = call_ as NetworkCall
        // check throws IllegalStateException on a second call, so the streams can be taken at most
        // once per call.
        check(!call.earlyExit)
        call.earlyExit = true
        call.timeout.exit()
        val connection = (sink as MessageCodec).connection()
        val socket: Socket = connection.socket!!
        val input = connection.source!!
        val output = connection.sink!!
        // A timeout of zero makes reads on the raw socket block without timing out.
        socket.soTimeout = 0
        // The socket is handed off with these streams, so the connection takes no further
        // exchanges.
        connection.stopNewExchanges()
        return SocketStreams(input, output, this)
    }

    @Throws(IOException::class)
    fun openResponseBody(response: HttpResponse): BufferedBody {
        val codec = sink as MessageCodec
        // An IOException while reading the length or opening the body is tracked against the
        // connection, then rethrown unchanged.
        try {
            val contentType = HttpResponse.header(response, "Content-Type")
            val contentLength = codec.contentLength(response)
            val rawSource = codec.openBody(response)
            val bodySource = BodySource(this, rawSource, contentLength)
            return BufferedBody(contentType, contentLength, BufferedInput(bodySource))
        } catch (e: IOException) {
            trackFailure(e)
            throw e
        }
    }

    /**
     * Returns bit flags; for example, a dispatched batch with a consumed change but no consumed
     * movement gives 1 or 4, which is 5.
     */
    fun checkRoutes(event: RawPointerEvent, positionCalculator: PositionCalculator, isInBounds: Boolean): Int {
        val hitResult = source as HitTestResult
        // Re-entrant calls are ignored while a batch is being processed.
        if (isRevealed_) {
            return 0
        }
        try {
            isRevealed_ = true
            val batch = (sink as ChangeProducer).produce(event, positionCalculator)
            val changes = batch.changes as LongKeyedArray
            // One change that is pressed now or was pressed before makes the whole batch a press
            // batch rather than a hover batch.
            var isHover = true
            for (i in 0 until changes.size()) {
                val change = changes.valueAt(i) as PointerChange
                if (change.pressed || change.previousPressed) {
                    isHover = false
                    break
                }
            }
            val hitPaths = eventListener_ as HitPaths
            for (i in 0 until changes.size()) {
                val change = changes.valueAt(i) as PointerChange
                // In hover batches every change is hit-tested; in press batches only changes that
                // just went down are.
                if (isHover || PointerChanges.changedToDown(change)) {
                    (call_ as UiNode).hitTest(change.position, hitResult, change.type, true)
                    if (!hitResult.hits.isEmpty()) {
                        hitPaths.addHitPath(hitResult, change.id, PointerChanges.changedToDown(change))
                        // The same HitTestResult is reused for the next change, so it is cleared
                        // after each added path.
                        hitResult.clear()
                    }
                }
            }
            val dispatched = hitPaths.dispatchChanges(batch, isInBounds)
            var anyMovementConsumed = false
            // When the batch suppresses moves, this flag stays false; otherwise a change counts
            // when its position delta is nonzero and it is consumed.
            if (!batch.suppressMoves) {
                for (i in 0 until changes.size()) {
                    val change = changes.valueAt(i) as PointerChange
                    if (!Offsets.areEqual(PointerChanges.positionDelta(change, true), 0L) && change.isConsumed()) {
                        anyMovementConsumed = true
                        break
                    }
                }
            }
            var anyChangeConsumed = false
            for (i in 0 until changes.size()) {
                if ((changes.valueAt(i) as PointerChange).isConsumed()) {
                    anyChangeConsumed = true
                    break
                }
            }
            // bit 0: dispatched, bit 1: movement consumed, bit 2: any change consumed
            return (if (dispatched) 1 else 0) or
                ((if (anyMovementConsumed) 1 else 0) shl 1) or
                ((if (anyChangeConsumed) 1 else 0) shl 2)
        } finally {
            // Resetting in finally keeps a throw during dispatch from leaving the guard set.
            isRevealed_ = false
        }
    }

    @Throws(IOException::class)
    fun readResponseHeaders(expectContinue: Boolean): ResponseBuilder? {
        try {
            val builder = (sink as MessageCodec).readHeaders(expectContinue)
            if (builder != null) {
                builder.exchange = this
            }
            return builder
        } catch (e: IOException) {
            trackFailure(e)
            throw e
        }
    }

    /**
     * Counters change under the connection lock. For ResetStreamException, error code 8 marks the
     * connection only once refusedStreamCount passes 1, that is on the second refusal. Any other
     * code marks it unless the code is 9 and the call was canceled. Other exceptions mark it only
     * without an http2Connection or on ShutdownException. Only a connection with no successes then
     * reports connectFailed and counts a route failure.
     */
    fun trackFailure(e: IOException) {
        this.isRevealed_ = true
        (this.eventListener_ as RouteFinder).trackFailure(e)
        val connection = (this.sink as MessageCodec).connection()
        val call = this.call_ as NetworkCall
        synchronized(connection) {
            if (e is ResetStreamException) {
                if (e.errorCode == 8) {
                    if (++connection.refusedStreamCount > 1) {
                        connection.noNewExchanges = true
                        connection.routeFailureCount++
                    }
                } else if (e.errorCode != 9 || !call.canceled) {
                    connection.noNewExchanges = true
                    connection.routeFailureCount++
                }
            } else if (connection.http2Connection == null || e is ShutdownException) {
                connection.noNewExchanges = true
                if (connection.successCount == 0) {
                    PooledConnection.connectFailed(call.client, connection.route, e)
                    connection.routeFailureCount++
                }
            }
        }
    }

    /**
     * For example, index 65 gives windowStart 60 and range 0 until 190, and index 250 gives 240
     * and 140 until 370. The range is recomputed only when the index changes, but height is
     * written on every call.
     */
    fun setPosition(firstVisibleItemIndex: Int, height: Int) {
        // A negative index throws before any state is written.
        if (!(firstVisibleItemIndex >= 0.0f)) {
            Checks.throwIllegalArgument("Index should be non-negative (" + firstVisibleItemIndex + ")")
        }
        (this.call_ as IntState).setInt(firstVisibleItemIndex)
        val rangeState = this.source as NearestRangeState
        if (firstVisibleItemIndex != rangeState.lastIndex) {
            rangeState.lastIndex = firstVisibleItemIndex
            val windowStart = firstVisibleItemIndex / 30 * 30
            val range = Math.max(windowStart - 100, 0) until windowStart + 130
            rangeState.nearestRange.setValue(range)
        }
        (this.eventListener_ as IntState).setInt(height)
    }
}
