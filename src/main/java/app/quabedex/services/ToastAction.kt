package app.quabedex.services

/** A button shown in a toast: its label and what a tap runs. A toast with an action stays until replaced. */
class ToastAction(
    val label: String,
    val onClick: () -> Unit,
)
