package app.feedback

import android.content.Context
import app.error.StringResources

/**
 * The one application context holder. YinoApplication.onCreate sets [context] before any manager
 * starts; code without a context parameter reads it here (null until the application starts).
 */
object AppContextHolder {
    @JvmField
    @Volatile
    var context: Context? = null

    val appContext: Context? get() = context
    val app: Context? get() = context
    val ctx: Context? get() = context

    fun get(): Context? = context

    fun applicationContext(): Context =
        checkNotNull(context) { "application context not set" }

    /** English text localized with the held context, or the English text before it is set. */
    fun localize(englishText: String): String =
        context?.let { StringResources.localize(it, englishText) } ?: englishText
}
