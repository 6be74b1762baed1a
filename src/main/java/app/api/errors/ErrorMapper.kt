package app.api.errors

/** The error-to-message mapper of app.error, read under this package too. */
typealias ErrorMapper = app.error.ErrorMapper
