/*
 * Packs many unrelated two-argument callbacks into one Function2, with the selector fixed at
 * construction choosing which branch invoke runs. Each branch casts both arguments to the types it
 * expects, so passing the wrong type throws ClassCastException. Saver branches turn text style
 * objects into lists of values through save and the matching savers. Composer branches call one
 * screen function. The rest join or merge contexts, write log lines, look up strings, forward
 * frames to the transport, or collect the saved states of nested registries.
 */
package app.ui.text

import androidx.compose.runtime.Composer
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.updateChangedFlags
import app.coroutine.CombinedContext
import app.coroutine.ContextElement2
import app.coroutine.ContextKey
import app.coroutine.ContextSet
import app.coroutine.EmptyContext
import app.error.AppContextHolder
import app.logging.logFailure
import app.ui.screen.ScreenContext
import app.ui.text.style.LineBreak
import app.ui.text.style.TextMotion
import app.quabedex.events.renderEvent
import app.quabedex.ptt.transport.PttPeerTransport
import app.quabedex.services.LogLevel
import app.quabedex.services.Logger
import app.quabedex.status.renderError
import app.quabedex.ui.applyDensityCap
import app.quabedex.ui.renderLoadingPlaceholder
import app.quabedex.ui.showAccountHeader
import app.quabedex.ui.showLoadingScan
import app.quabedex.ui2.AppearanceSection
import app.quabedex.ui2.GroupSaverState
import app.quabedex.ui2.ResignScreen

// One Function2 implementation; [selector] picks the behaviour of invoke.
class MultiFunction2(val selector: Int) : Function2<Any?, Any?, Any?> {
    /**
     * The first argument is discarded; only selector is kept.
     */
    constructor(ignored: Int, selector: Int) : this(selector)

    /**
     * Needed for the unchecked casts such as Array<Any?> in branch 26.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (selector) {
        // Builds a nine-entry list with fixed positions: textAlign at index 0 through textMotion
        // at index 8, each passed through its own saver with the same scope.
        0 -> {
            val p0 = p1 as SaverScope
            val p1 = p2 as ParagraphStyle
            arrayListOf(
                save(p1.textAlign, TextAlignSaver, p0),
                save(p1.textDirection, TextDirectionSaver, p0),
                save(p1.lineHeight, TextUnitSaver, p0),
                save(p1.textIndent, TextIndentSaver, p0),
                save(p1.platformStyle, PlatformParagraphStyleSaver, p0),
                save(p1.lineHeightStyle, LineHeightStyleSaver, p0),
                save(p1.lineBreak, LineBreakSaver, p0),
                save(p1.hyphens, HyphensSaver, p0),
                save(p1.textMotion, TextMotionSaver, p0),
            )
        }

        // The scope argument is ignored; the result is the annotation's verbatim string.
        1 -> (p2 as VerbatimTtsAnnotation).verbatim

        // Builds a fourteen-entry list; fontFeatureSettings at index 6 is stored as is rather than
        // through a saver, and both color (index 0) and background (index 11) use ColorSaver.
        2 -> {
            val p0 = p1 as SaverScope
            val p1 = p2 as SpanStyle
            arrayListOf(
                save(p1.textForegroundStyle.color, ColorSaver, p0),
                save(p1.fontSize, TextUnitSaver, p0),
                save(p1.fontWeight, FontWeightSaver, p0),
                save(p1.fontStyle, FontStyleSaver, p0),
                save(p1.fontSynthesis, FontSynthesisSaver, p0),
                -1,
                p1.fontFeatureSettings,
                save(p1.letterSpacing, TextUnitSaver, p0),
                save(p1.baselineShift, BaselineShiftSaver, p0),
                save(p1.textGeometricTransform, TextGeometricTransformSaver, p0),
                save(p1.localeList, LocaleListSaver, p0),
                save(p1.background, ColorSaver, p0),
                save(p1.textDecoration, TextDecorationSaver, p0),
                save(p1.shadow, ShadowSaver, p0),
            )
        }

        // Each of the four link states is saved with SpanStyleSaver, in the order style, focused,
        // hovered, pressed.
        3 -> {
            val p0 = p1 as SaverScope
            val p1 = p2 as TextLinkStyles
            arrayListOf(
                save(p1.style, SpanStyleSaver, p0),
                save(p1.focusedStyle, SpanStyleSaver, p0),
                save(p1.hoveredStyle, SpanStyleSaver, p0),
                save(p1.pressedStyle, SpanStyleSaver, p0),
            )
        }

        // includeFontPadding is stored raw, while emojiSupportMatch goes through its saver.
        4 -> {
            val p0 = p1 as SaverScope
            val p1 = p2 as PlatformParagraphStyle
            arrayListOf(p1.includeFontPadding, save(p1.emojiSupportMatch, EmojiSupportMatchSaver, p0))
        }

        // The scope is only type-checked; the saved form is the wrapped value.
        5 -> {
            p1 as SaverScope
            (p2 as EmojiSupportMatch).value
        }

        6 -> {
            p1 as SaverScope
            (p2 as LineBreak).value
        }

        7 -> {
            val p0 = p1 as SaverScope
            val p1 = p2 as TextMotion
            arrayListOf(save(p1.linearity, LinearitySaver, p0), p1.subpixelTextPositioning)
        }

        8 -> {
            p1 as SaverScope
            (p2 as TextMotion.Linearity).value
        }

        9 -> PttPeerTransport.processFrame(p1 as ByteArray, p2 as String)
        10 -> PttPeerTransport.relayFrame(p1 as ByteArray, p2 as String)
        // For this branch and the other Composer branches, p2 is only type-checked and its value
        // is unused; the call always receives updateChangedFlags(1), and the branch returns Unit.
        11 -> {
            p2 as Int
            (p1 as Composer).renderLoadingPlaceholder(updateChangedFlags(1))
            Unit
        }

        12 -> {
            p2 as Int
            (p1 as Composer).renderError(updateChangedFlags(1))
            Unit
        }

        13 -> {
            p2 as Int
            (p1 as Composer).renderError(updateChangedFlags(1))
            Unit
        }

        14 -> {
            p2 as Int
            (p1 as Composer).showAccountHeader(updateChangedFlags(1))
            Unit
        }

        15 -> {
            p2 as Int
            (p1 as Composer).showLoadingScan(updateChangedFlags(1))
            Unit
        }

        16 -> {
            p2 as Int
            (p1 as Composer).applyDensityCap(updateChangedFlags(1))
            Unit
        }

        // Returns the id of the current group when groupState holds one, otherwise the fallback.
        17 -> {
            p1 as SaverScope
            val p1 = p2 as GroupSaverState
            p1.groupState.value?.id ?: p1.fallback
        }

        18 -> {
            p2 as Int
            (p1 as Composer).renderEvent(updateChangedFlags(1))
            Unit
        }

        19 -> {
            p2 as Int
            (p1 as Composer).ResignScreen(updateChangedFlags(1))
            Unit
        }

        20 -> {
            p2 as Int
            (p1 as Composer).ResignScreen(updateChangedFlags(1))
            Unit
        }

        21 -> {
            p2 as Int
            (p1 as Composer).AppearanceSection(updateChangedFlags(1))
            Unit
        }

        // Works as a step in a fold that joins elements: with an empty accumulator it yields the
        // element's text alone, for example "" and A give "A", then "A" and B give "A, B".
        22 -> {
            val p1 = p1 as String
            p2 as ContextElement2
            if (p1.length == 0) p2.toString()
            else p1 + ", " + p2
        }

        // Merges an element into a context set. Any entry with the same key is removed first, and
        // if nothing is left the element stands alone. If the remainder holds a ContextKey
        // element, that element stays outermost with p2 next, for example {K, X} plus P gives
        // Combined(K, Combined(P, X)). Otherwise the result is Combined(p2, remainder).
        23 -> {
            val p1 = p1 as ContextSet
            p2 as ContextElement2
            p1.minusKey(p2.key).let { minus ->
                if (minus === EmptyContext) p2 else {
                    val element = minus[ContextKey]
                    if (element == null) CombinedContext(p2, minus)
                    else {
                        val left = minus.minusKey(ContextKey)
                        if (left === EmptyContext) CombinedContext(element, p2)
                        else CombinedContext(element, CombinedContext(p2, left))
                    }
                }
            }
        }

        24 -> {
            val p0 = p1 as Boolean
            val p1 = p2 as String
            if (p0) Logger.info(p1, "GroupsVM") else Logger.error(p1, "GroupsVM")
            Unit
        }

        25 -> {
            val p0 = p1 as LogLevel
            val p1 = p2 as String
            when (p0) {
                LogLevel.ERROR -> Logger.error(p1, "TixVM")
                LogLevel.SUCCESS -> Logger.success(p1, "TixVM")
                else -> Logger.info(p1, "TixVM")
            }
            Unit
        }

        // Copies the argument array, then spreads it as format arguments. The result is null when
        // no context is held or when the lookup throws, and a thrown failure is logged first.
        26 -> {
            val p0 = p1 as Int
            val p1 = (p2 as Array<Any?>).copyOf()
            try {
                AppContextHolder.context?.getString(p0, *p1)
            } catch (e: Exception) {
                logFailure(e, "Localized resource lookup failed type=", Logger, "StringRes")
                null
            }
        }

        // Saves every nested registry into savedStates and returns that map, or null if it ends up
        // empty.
        27 -> {
            p1 as SaverScope
            val p1 = p2 as SaveableStateHolderImpl
            val table = p1.registries
            val src = table.keys
            val dst = table.values
            val ctrl = table.metadata
            val groups = ctrl.size - 2
            val target = p1.savedStates
            // Walks the occupied slots of the registries' scatter map.
            for (g in 0..groups) {
                val word = ctrl[g]
                var x = word
                if (word.inv().shl(7).and(word).and(-9187201950435737472L) != -9187201950435737472L) {
                    // Evaluates to 8 for every group before the last and 7 for the last. For
                    // example, with groups = 3 and g = 1, g - groups = -2, inv gives 1 and ushr 31
                    // gives 0; with g = 3, inv of 0 is -1 and ushr 31 gives 1.
                    val lim = 8 - ((g - groups).inv().ushr(31))
                    for (b in 0 until lim) {
                        if (x and 0xFFL < 128L) {
                            val idx = (g shl 3) + b
                            val key = src[idx]
                            val nested = (dst[idx] as SaveableStateRegistry).performSave()
                            // An empty save result removes the key, so an older entry for that key
                            // is not left behind; otherwise the new result replaces it.
                            if (nested.isEmpty()) target.remove(key) else target.put(key, nested)
                        }
                        x = x.shr(8)
                    }
                    // A partial group is only ever the last one, so scanning stops after it.
                    if (lim != 8) break
                }
                if (g == groups) break
            }
            if (target.isEmpty()) null else target
        }

        // Returns the second argument unchanged.
        28 -> {
            p1 as SaverScope
            p2
        }

        else -> {
            // Reached for every selector outside 0 through 28, including negative ones.
            p1 as SaverScope
            (p2 as ScreenContext).provider.current()
        }
    }
}
