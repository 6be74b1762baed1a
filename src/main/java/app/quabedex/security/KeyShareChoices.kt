/*
 * Builds the codes offered for a key-share request: the request's real code plus two distinct
 * decoys, shuffled together. Each decoy is the real code with one or two of its space-separated
 * groups swapped for random four-character hex groups.
 */
package app.quabedex.security

import java.security.SecureRandom
import java.util.Collections
import java.util.Random

data class KeyShareChoices(
    val request: KeyShareRequest,
    val codes: List<String>,
) {
    companion object {
        private const val DECOY_COUNT = 2

        fun make(
            request: KeyShareRequest,
            random: Random = SecureRandom(),
        ): KeyShareChoices {
            val correct = request.code()
            val decoys = buildList {
                // Draws again until there are two decoys that differ from the real code and from
                // each other.
                while (size < DECOY_COUNT) {
                    val candidate = decoy(correct, random)
                    if (candidate != correct && candidate !in this) add(candidate)
                }
            }
            return KeyShareChoices(
                request = request,
                codes = (decoys + correct).shuffled(random),
            )
        }

        fun decoy(code: String, random: Random): String {
            val groups = code.split(" ").toMutableList()
            // nextInt(2) + 1 gives 1 or 2. With a single group, take() still replaces only that
            // one group.
            val replacedGroupCount = random.nextInt(MAX_DECOY_GROUPS) + 1
            // Replace randomly chosen groups, never putting back the same value.
            val indices = (0..groups.size - 1).toMutableList()
            Collections.shuffle(indices, random)
            for (index in indices.take(replacedGroupCount)) {
                var candidate: String
                // Redraws until the new group differs from the old one, so each replaced group
                // really changes.
                do {
                    candidate = (1..GROUP_LENGTH)
                        .map { HEX_DIGITS[random.nextInt(HEX_DIGITS.length)] }
                        .joinToString("")
                } while (candidate == groups[index])
                groups[index] = candidate
            }
            return groups.joinToString(" ")
        }

        private const val GROUP_LENGTH = 4
        private const val HEX_DIGITS = "0123456789ABCDEF"
        private const val MAX_DECOY_GROUPS = 2
    }
}
