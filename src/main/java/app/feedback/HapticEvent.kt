package app.feedback

/** The haptic cue of app.error (HapticsManager), read under this package as HapticEvent. */
typealias HapticEvent = app.error.FeedbackType
