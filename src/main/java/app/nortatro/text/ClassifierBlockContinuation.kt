package app.nortatro.text

import android.view.textclassifier.TextClassifier
import kotlinx.coroutines.CoroutineScope

// Runs the block with the receiver classifier, or yields null when there is none.
internal fun <T> TextClassifier?.classifierBlock(
    block: suspend (TextClassifier) -> T,
): suspend CoroutineScope.() -> T? = {
    when (val classifier = this@classifierBlock) {
        // A missing classifier short-circuits to null so the block is never invoked.
        null -> null
        else -> block(classifier)
    }
}
