package app.quabedex.ui

/** The banner/toast controller under the name this package's callers use. */
typealias MessageBanner = app.quabedex.pages.ToastController
