package R

/**
 * Label position that keeps the label attached to the field; the minimized and the
 * expanded alignment are the same.
 */
class AttachedAlignment {
    val minimizedAlignment: l0.g_2 = l0.b_2.p
    /**
     * This is the same instance as minimizedAlignment, so the two fields always match.
     */
    val expandedAlignment: l0.g_2 = minimizedAlignment

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is AttachedAlignment) {
                if (minimizedAlignment == other.minimizedAlignment && expandedAlignment == other.expandedAlignment) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The seed stands for alwaysMinimize, which is always false, as toString shows.
        val seed = false.hashCode() * 31
        val combined = kotlin.jvm.internal.k_2.d(minimizedAlignment.a, seed, 31)
        return expandedAlignment.a.hashCode() + combined
    }

    override fun toString(): String =
        "Attached(alwaysMinimize=false, minimizedAlignment=" + minimizedAlignment + ", expandedAlignment=" + expandedAlignment + ")"
}
