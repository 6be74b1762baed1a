package app.quabedex.pages

/** Represents a finger-lift event. */
data class Release(
    override val pointerId: Long,
    override val zone: O4.l_2,
    override val nowMs: Long
) : PointerEvent()
