package app.feedback

/** The debug report view model, under the package the screens import it from. */
typealias DebugReportViewModel = app.quabedex.contacts.DebugReportViewModel
