package app.quabedex.ui

import android.content.Context
import app.quabedex.services.UpdateInfo
import app.quabedex.services.UpdateMgr
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that downloads the given update and starts its installation. */
fun updateInstallTask(context: Context, info: UpdateInfo): suspend CoroutineScope.() -> Unit = {
    UpdateMgr.downloadAndInstall(context, info)
}
