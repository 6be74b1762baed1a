package app.api.errors

/** The user-facing error of app.error, read under this package too. */
typealias UiError = app.error.UiError
