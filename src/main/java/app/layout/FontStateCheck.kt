package app.layout

// Fails when the node has no font resolution state.
class FontStateCheck(val node: StyledTextNode, val kind: Int) : () -> Unit {
    override fun invoke() {
        // Every kind runs the same check and throws IllegalStateException when it fails.
        when (kind) {
            0 -> check(node.typeface != null) { "Font resolution state is not set." }
            else -> check(node.typeface != null) { "Font resolution state is not set." }
        }
    }
}
