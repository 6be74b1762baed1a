package app.api.errors

/** Where an error was found (app.error.ErrorSource), read under this package as ErrorOrigin. */
typealias ErrorOrigin = app.error.ErrorSource
