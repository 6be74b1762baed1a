/*
 * Single-method contract that executes a debug report request (the Kotlin form of the decompiled
 * DebugReportTransport.java).
 */
package app.quabedex.services

import okhttp3.Request

interface DebugReportTransport {
    suspend fun execute(request: Request): DebugReportHttpResponse
}
