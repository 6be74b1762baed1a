/*
 * Downloads an update APK through directUpdater and installs it. Callbacks verify the file and
 * retire it with _revokeApk. The install callback switches to Main, calls _installApk and then
 * handed(). The call returns download's Boolean and rethrows cancellation. Any other exception is
 * logged by class name, shown as a localized danger toast on Main, and returns false.
 */
package app.quabedex.services

import android.content.Context
import app.quabedex.pages.ToastController
import app.feedback.AppContextHolder
import app.feedback.localize
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * 通过 DirectApkUpdater 下载并校验 APK，完成后在主线程安装。
 */
internal suspend fun UpdateMgr.downloadAndInstallBody(context: Context, info: UpdateInfo): Boolean {
        return try {
            val ok = directUpdater.download(
                cache = context.cacheDir,
                durable = context.noBackupFilesDir,
                info = info,
                verify = { apkFile ->
                    verifyUpdateArchive(context, apkFile, info)
                },
                retire = { apkFile ->
                    UpdateMgr._revokeApk(context, apkFile)
                }
            ) { apkFile, handed ->
                // 下载并校验完成后切回 Main 安装 APK，再通知调用方。
                withContext(Dispatchers.Main) {
                    // A cancellation that arrives during the dispatcher switch stops the callback
                    // before anything is installed.
                    currentCoroutineContext().ensureActive()
                    UpdateMgr._installApk(context, apkFile)
                    // handed() runs only after _installApk returns without throwing.
                    handed()
                }
            }
            ok
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            coroutineContext.ensureActive()
            Logger.error("Update download or verification failed: ${e::class.java.simpleName}", "UpdateMgr")
            // 切回 Main 再展示提示。
            withContext(Dispatchers.Main) {
                ToastController.showDanger(
                    AppContextHolder.appContext
                        ?.localize("Operation failed, please retry")
                        ?: "Operation failed, please retry"
                )
            }
            false
        }
    }
