package app.error

/** The application context holder set by YinoApplication (one holder, read under this package too). */
typealias AppContextHolder = app.feedback.AppContextHolder
