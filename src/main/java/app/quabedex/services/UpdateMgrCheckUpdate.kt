/*
 * Runs one update check for UpdateMgr. A compare-and-set on _isChecking admits one caller at a
 * time. Unless force is set, a false _shouldCheck() returns the cached _updateInfo. Otherwise a
 * GET is buffered under a timeout, parsed by UpdatePolicy.parse and stored in _updateInfo.
 * Timeouts and failures give null, outside cancellation propagates, and finally clears the flag
 * that this call set.
 */
package app.quabedex.services

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun UpdateMgr.checkUpdateBody(force: Boolean): UpdateInfo? {
        // CAS（compareAndSet）：消除 load→store 之间的竞态窗口，保证同一时刻只有一个检查任务在运行。
        // 无论 force 与否，正在检查时一律返回 null，不触发额外网络请求。
        if (!_isChecking.compareAndSet(false, true)) return null
        return try {
            if (!force && !_shouldCheck()) {
                Logger.info("Time since last check below 24h; skipping", "UpdateMgr")
                // The cached value may be null, and this early return still runs finally, so the
                // flag is reset.
                return _updateInfo.value
            }

            // The millisecond timestamp gives each request a distinct URL.
            val url = ServerOverride.url("https://api.updates.example/release/android.json?t=${System.currentTimeMillis()}")

            // The time is recorded before the request, so it is recorded even when the fetch later
            // times out or fails.
            _recordCheckTime()
            Logger.info("Checking for updates...", "UpdateMgr")

            val request = okhttp3.Request.Builder()
                .apply { url(url) }
                .apply { method("GET", null) }
                .build()

            val output = java.io.ByteArrayOutputStream()
            // 180_000 ms is three minutes; on expiry withTimeout throws
            // TimeoutCancellationException.
            kotlinx.coroutines.withTimeout(180_000L) {
                fetchUpdateResponse(request, output)
            }
            val responseBody = output.toString(Charsets.UTF_8.name())
            val info = UpdatePolicy.parse(responseBody)
            _updateInfo.value = info

            if (info.hasUpdate) {
                Logger.info("New version found: ${info.version} (${info.versionCode})", "UpdateMgr")
            } else {
                Logger.info("Already up to date", "UpdateMgr")
            }

            info
        } catch (e: kotlinx.coroutines.TimeoutCancellationException) {
            // This clause must come before the CancellationException clause, which would otherwise
            // catch the timeout. ensureActive rethrows only if the caller's own coroutine was
            // cancelled; a plain timeout becomes null.
            coroutineContext.ensureActive()
            Logger.error("Update check timed out", "UpdateMgr")
            null
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            coroutineContext.ensureActive()
            Logger.error("Update check failed: ${e::class.java.simpleName}", "UpdateMgr")
            null
        } finally {
            _isChecking.value = false
        }
    }
