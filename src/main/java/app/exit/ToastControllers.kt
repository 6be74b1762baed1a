package app.exit

/** Toasts of this package go through the one controller in app.quabedex.pages (app/exit/ToastController.kt is its older copy). */
typealias ToastController = app.quabedex.pages.ToastController

/** The toast look, read here as PageStatus2 and ToastKind. */
typealias PageStatus2 = app.quabedex.pages.ToastType
typealias ToastKind = app.quabedex.pages.ToastType
