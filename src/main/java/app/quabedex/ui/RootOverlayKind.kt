package app.quabedex.ui

/**
 * The full-screen layers RootContent stacks over the tabs. The one of highest [priority] is on
 * top; 60 and above block navigation underneath. The order of the constants is fixed: the
 * incoming-overlay router switches on ordinals 4 to 9.
 */
enum class RootOverlayKind(val priority: Float) {
    PAGE_DETAIL(10f),
    PTT_SESSION(20f),
    BOARD_SESSION(30f),
    ALERT_MODE(40f),
    FIND_ME_INCOMING(60f),
    BOARD_INCOMING(65f),
    PTT_INCOMING(70f),
    PENDING_PAGE(90f),
    UNVERIFIED_PTT(75f),
    COMMUNICATION_VERIFICATION(80f),
}
