package app.quabedex.pages

/** The look of a toast: success, information, warning or danger. */
enum class ToastType {
    SUCCESS,
    INFO,
    WARNING,
    DANGER,
}
