package app.nortatro.text

import android.view.textclassifier.TextClassifier

// Suspending block that runs the classification for the captured text and range.
internal fun TextClassifierRunner.classifyText(
    text: CharSequence,
    textRange: Long,
): suspend (TextClassifier) -> Unit = { classifier ->
    classify(text, textRange, classifier)
}
