/*
 * Walks a string one code point at a time, decides at each step whether the next code point
 * continues the current cluster, and returns the char offset where a requested cluster begins.
 * prefixEnd drives the loop and carries per-cluster state: conjunct progress, whether a
 * pictograph-then-ZWJ run is open, and the length of the current regional-indicator run. It passes
 * that state into _joins and resets it at every boundary. The range tables and classifier
 * extensions only answer membership questions and hold no state.
 */
package app.quabedex.services

/** minimal UAX #29 grapheme boundary scanner: clusters by the code-point rules for
 *  ZWJ emoji sequences, emoji modifiers, regional-indicator pairs (flags), combining
 *  and spacing marks, prepend marks, Hangul syllables and Indic conjuncts (UAX #29 GB9c). */
object Graphemes {

  /**
   * A precomposed syllable counts as LV when it has no trailing consonant and as LVT otherwise,
   * which decides whether a following V may still join.
   */
  enum class Hangul { NONE, L, V, T, LV, LVT }

  private val EMOJI_MODIFIERS = 0x1F3FB..0x1F3FF
  private val TAGS = 0xE0020..0xE007F
  private val REGIONAL_INDICATORS = 0x1F1E6..0x1F1FF
  private val SPACING_MARK_LETTERS = setOf(0x0E33, 0x0EB3) // Thai SARA AM / Lao AM

  private val PREPEND = listOf(0x0600..0x0605, 0x06DD..0x06DD, 0x070F..0x070F,
                               0x0890..0x0891, 0x08E2..0x08E2, 0x0D4E..0x0D4E,
                               0x110BD..0x110BD, 0x110CD..0x110CD, 0x111C2..0x111C3,
                               0x1193F..0x1193F, 0x11941..0x11941, 0x11A3A..0x11A3A,
                               0x11A84..0x11A89, 0x11D46..0x11D46, 0x11F02..0x11F02)
  private val HANGUL_L = listOf(0x1100..0x115F, 0xA960..0xA97C)
  private val HANGUL_V = listOf(0x1160..0x11A7, 0xD7B0..0xD7C6)
  private val HANGUL_T = listOf(0x11A8..0x11FF, 0xD7CB..0xD7FB)
  private val HANGUL_SYLLABLES = 0xAC00..0xD7A3
  private val PICTOGRAPHIC = listOf(0x00A9..0x00A9, 0x00AE..0x00AE, 0x203C..0x203C,
                                    0x2049..0x2049, 0x2122..0x2122, 0x2139..0x2139,
                                    0x2194..0x2199, 0x21A9..0x21AA, 0x231A..0x231B,
                                    0x2328..0x2328, 0x23CF..0x23CF, 0x23E9..0x23F3,
                                    0x23F8..0x23FA, 0x24C2..0x24C2, 0x25AA..0x25AB,
                                    0x25B6..0x25B6, 0x25C0..0x25C0, 0x25FB..0x25FE,
                                    0x2600..0x27BF, 0x2934..0x2935, 0x2B05..0x2B07,
                                    0x2B1B..0x2B1C, 0x2B50..0x2B50, 0x2B55..0x2B55,
                                    0x3030..0x3030, 0x303D..0x303D, 0x3297..0x3297,
                                    0x3299..0x3299, 0x1F000..0x1F0FF, 0x1F10D..0x1F10F,
                                    0x1F12F..0x1F12F, 0x1F16C..0x1F171, 0x1F17E..0x1F17F,
                                    0x1F18E..0x1F18E, 0x1F191..0x1F19A, 0x1F1AD..0x1F1E5,
                                    0x1F201..0x1F20F, 0x1F21A..0x1F21A, 0x1F22F..0x1F22F,
                                    0x1F232..0x1F23A, 0x1F23C..0x1F23F, 0x1F249..0x1F3FA,
                                    0x1F400..0x1F53D, 0x1F546..0x1F64F, 0x1F680..0x1F6FF,
                                    0x1F774..0x1F77F, 0x1F7D5..0x1F7FF, 0x1F80C..0x1F80F,
                                    0x1F848..0x1F84F, 0x1F85A..0x1F85F, 0x1F888..0x1F88F,
                                    0x1F8AE..0x1F8FF, 0x1F90C..0x1F93A,
                                    0x1F93C..0x1F945, 0x1F947..0x1FAFF, 0x1FC00..0x1FFFD)

  private val INCB_LINKERS = setOf(0x094D, 0x09CD, 0x0ACD, 0x0B4D, 0x0C4D, 0x0D4D)
  private val INCB_CONSONANTS = listOf(
    0x0915..0x0939, 0x0958..0x095F, 0x0978..0x097F, 0x0995..0x09A8,
    0x09AA..0x09B0, 0x09B2..0x09B2, 0x09B6..0x09B9, 0x09DC..0x09DD,
    0x09DF..0x09DF, 0x09F0..0x09F1, 0x0A95..0x0AA8, 0x0AAA..0x0AB0,
    0x0AB2..0x0AB3, 0x0AB5..0x0AB9, 0x0AF9..0x0AF9, 0x0B15..0x0B28,
    0x0B2A..0x0B30, 0x0B32..0x0B33, 0x0B35..0x0B39, 0x0B5C..0x0B5D,
    0x0B5F..0x0B5F, 0x0B71..0x0B71, 0x0C15..0x0C28, 0x0C2A..0x0C39,
    0x0C58..0x0C5A, 0x0D15..0x0D3A)

  /**
   * LINKED means a linker has followed a consonant, so the next consonant must stay in the same
   * cluster.
   */
  enum class Conjunct { NONE, CONSONANT, LINKED }

  /**
   * Nonspacing (type 6) and enclosing (type 7) marks, ZWNJ, ZWJ, emoji modifiers and tags all
   * extend whatever precedes them; ZWJ counting as an extender is what keeps it inside the emoji's
   * cluster.
   */
  private fun Int._extend() =
    Character.getType(this).let { it == 6 || it == 7 } || this == 0x200C || this == 0x200D ||
      this in EMOJI_MODIFIERS || this in TAGS
  private fun Int._spacingMark() =
    Character.getType(this) == Character.COMBINING_SPACING_MARK.toInt() || this in SPACING_MARK_LETTERS
  /** whether [next] continues the cluster ending in this code point (no conjunct rule). */
  private fun Int._joins(next: Int, regionalIndicators: Int, afterPictographicZwj: Boolean): Boolean {
    // Extending and spacing marks join any predecessor, so this check comes first and takes
    // precedence over every rule below it.
    if (next._extend() || next._spacingMark()) return true
    // A prepend code point joins whatever follows it.
    if (PREPEND.any { this in it }) return true
    // ZWJ glues a following pictograph only when the ZWJ itself came after a pictograph, possibly
    // with extenders in between.
    if (this == 0x200D && afterPictographicZwj && next._pictographic()) return true
    // regionalIndicators is the run length up to and including this code point, so an odd count
    // means this is the first of a pair; four indicators in a row give two flags.
    if (next in REGIONAL_INDICATORS && this in REGIONAL_INDICATORS) return regionalIndicators % 2 == 1
    val hangul = _hangul(); val nextHangul = next._hangul()
    return when (hangul) {
      Hangul.L -> nextHangul == Hangul.L || nextHangul == Hangul.V || nextHangul == Hangul.LV || nextHangul == Hangul.LVT
      Hangul.LV, Hangul.V -> nextHangul == Hangul.V || nextHangul == Hangul.T
      Hangul.LVT, Hangul.T -> nextHangul == Hangul.T
      Hangul.NONE -> false
    }
  }
  private fun Int._pictographic() = PICTOGRAPHIC.any { this in it }
  private fun Int._consonant() = INCB_CONSONANTS.any { this in it }
  private fun Int._hangul() = when {
    HANGUL_L.any { this in it } -> Hangul.L; HANGUL_V.any { this in it } -> Hangul.V
    // Syllables come in blocks of 28, one with no trailing consonant followed by 27 with one, so
    // offset 0 in a block is LV: 0xAC00 gives LV and 0xAC01 gives LVT.
    HANGUL_T.any { this in it } -> Hangul.T; this in HANGUL_SYLLABLES -> if (
      (this - HANGUL_SYLLABLES.first) % 28 == 0) Hangul.LV else Hangul.LVT
    else -> Hangul.NONE
  }

  /** char offset at which cluster number [graphemes] (0-based) starts, or null if the text ends before it. */
  fun prefixEnd(text: String, graphemes: Int): Int? {
    // A cp of -1 marks that nothing has been read yet, so the first code point always opens
    // cluster 0.
    var cp = -1; var pos = 0; var index = 0; var conjunct = Conjunct.NONE
    var inZwjSequence = false; var pictographic = false; var penultimateRegionalIndicators = 0
    while (pos < text.length) {
      val next = text.codePointAt(pos)
      // A boundary falls wherever _joins says no, unless a linked conjunct is followed by another
      // consonant.
      if (cp < 0 || !cp._joins(next, penultimateRegionalIndicators, inZwjSequence) &&
          (conjunct != Conjunct.LINKED || !next._consonant())) {
        // index counts the clusters opened so far. A graphemes value of 0 yields 0 for non-empty
        // text, while empty text or a negative count never matches and yields null.
        if (index++ == graphemes) return pos
        conjunct = Conjunct.NONE; penultimateRegionalIndicators = 0; pictographic = false
      }; cp = next
      // The linker test runs before the extender test because linkers are themselves nonspacing
      // marks; other extenders keep the conjunct state, and anything else resets it.
      if (cp._consonant()) conjunct = Conjunct.CONSONANT
      else if (cp in INCB_LINKERS && conjunct != Conjunct.NONE) conjunct = Conjunct.LINKED
      else if (!cp._extend()) conjunct = Conjunct.NONE
      // inZwjSequence reads pictographic before it is updated, so it reflects the code points
      // before this ZWJ; pictographic then carries across extenders.
      inZwjSequence = cp == 0x200D && pictographic; pictographic = cp._pictographic() || cp._extend() && pictographic
      penultimateRegionalIndicators = if (cp in REGIONAL_INDICATORS) penultimateRegionalIndicators + 1 else 0
      // A supplementary code point occupies two chars, so the offset advances by two.
      pos += Character.charCount(cp)
    }; return null
  }
}
