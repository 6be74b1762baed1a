package app.exit

/**
 * The claims one zone of the alert screen may hold on its ClaimSlot (ZoneClaim.java), as the
 * alert's host names them (ui/LocationScreens.kt: send, exit, cancel).
 */
enum class ShareAction { SEND, EXIT, CANCEL }
