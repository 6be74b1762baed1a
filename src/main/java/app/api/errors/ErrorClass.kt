package app.api.errors

/** The error taxonomy of app.error, read under this package too. */
typealias ErrorClass = app.error.ErrorClass
