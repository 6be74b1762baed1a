/*
 * Gathers small stateless helpers for the board code. They cover hash combiners that add and
 * multiply parts, builders that join strings and numbers, and composer shortcuts that wrap a
 * remembered value or a localized string in replace groups. There are also map copies and
 * null-parameter checks that throw NullPointerException when passed zero. Most composer helpers
 * leave group nesting balanced, but getGroupRememberedValue ends one group and leaves a new one
 * open.
 */
package app.quabedex.board

import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.services.Logger
import com.google.crypto.tink.shaded.protobuf.n_2
import java.util.Collections
import java.util.HashMap
import node.NodeAction
import node.NodeSetter
import registry.TypeBinding
import runtime.Composables
import runtime.Composer
import runtime.ComposerImpl
import signal.AbortSignal
import text.StringLookup

/** Shared helpers for hashing, string building, composer groups and null checks. */
object BoardUtils {
    /**
     * Float.hashCode uses the bit pattern, so 0.0f and -0.0f hash differently. The multiplication
     * wraps on Int overflow.
     */
    @JvmStatic
    fun combineFloatHash(value: Float, hashCode: Int, multiplier: Int): Int =
        (value.hashCode() + hashCode) * multiplier

    @JvmStatic
    fun combineProtoIntHash(a: Int, b: Int, c: Int): Int =
        n_2.O(a) + b + c

    @JvmStatic
    fun combineProtoIntHash4(a: Int, b: Int, c: Int, d: Int): Int =
        n_2.P(a) + b + c + d

    /**
     * Long.hashCode folds the high and low halves. For example, value 5L with hashCode 2 and
     * multiplier 31 gives (5 + 2) * 31 = 217.
     */
    @JvmStatic
    fun combineLongHash(hashCode: Int, value: Long, multiplier: Int): Int =
        (value.hashCode() + hashCode) * multiplier

    /**
     * Opens and immediately closes a replace group with key value, leaving an empty group at this
     * position. It then returns a new AbortSignal(0).
     */
    @JvmStatic
    fun startAndEndGroupEmpty(value: Int, block: ComposerImpl, finalized: Boolean): AbortSignal {
        block.startReplaceGroup(value)
        block.end(finalized)
        return AbortSignal(0)
    }

    /**
     * Reports the reason to the coordinator's _fail and returns a new AbortSignal(0).
     */
    @JvmStatic
    fun failRoster(
        coordinator_: GroupRosterCoordinator,
        reason: GroupRosterCoordinator.Reason,
    ): AbortSignal {
        coordinator_._fail(reason)
        return AbortSignal(0)
    }

    /**
     * The order matters: it ends the caller's current group first, then opens group v and reads
     * its remembered value. The caller must later end the group opened here.
     */
    @JvmStatic
    fun getGroupRememberedValue(v: Int, block: ComposerImpl, finalized: Boolean): Any? {
        block.end(finalized)
        block.startReplaceGroup(v)
        return block.rememberedValue()
    }

    /**
     * Only canonicalId is used as the key, and a missing key yields null.
     */
    @JvmStatic
    fun getMapValue(map: Map<*, *>, key: String?, nullSpan: String, logical: String?, canonicalId: String?): Any? =
        map[canonicalId]

    /**
     * For example, weight 3, ratio 4, joiner "w" and separator ":" give "w3:4".
     */
    @JvmStatic
    fun buildKeyString(weight: Int, ratio: Int, joiner: String, separator: String): String =
        "$joiner$weight$separator$ratio"

    /**
     * Wraps the localized lookup in its own replace group keyed by key, which keeps its position
     * stable across recompositions.
     */
    @JvmStatic
    fun composeStringInGroup(block: ComposerImpl, key: Int, literal: String, composer: Composer, finalized: Boolean): String {
        block.startReplaceGroup(key)
        val localized = StringLookup.localizeComposable(literal, composer)
        block.end(finalized)
        return localized
    }

    @JvmStatic
    fun composeStringInGroupAlt(block: ComposerImpl, key: Int, normalized: String, composer: ComposerImpl, finalized: Boolean): String {
        block.startReplaceGroup(key)
        val localized = StringLookup.localizeComposable(normalized, composer)
        block.end(finalized)
        return localized
    }

    /**
     * Mutates sb. canonicalName is null for anonymous and local classes, and StringBuilder appends
     * that as "null".
     */
    @JvmStatic
    fun appendClassName(clazz: Class<*>, sb: StringBuilder): String =
        sb.append(clazz.canonicalName).toString()

    /**
     * For example, prefix "Error: " with an IllegalStateException gives "Error:
     * IllegalStateException".
     */
    @JvmStatic
    fun appendExceptionName(prefix: String, e: Exception): String =
        prefix.plus(e::class.java.simpleName)

    @JvmStatic
    fun buildMapString(prefix: String, suffix: String, map: Map<*, *>): String =
        "$prefix$map$suffix"

    /**
     * These append helpers mutate the passed builder and return its whole contents, not only the
     * appended part.
     */
    @JvmStatic
    fun appendFloatChar(sb: StringBuilder, value: Float, delimiter: Char): String =
        sb.append(value).append(delimiter).toString()

    @JvmStatic
    fun appendIntChar(sb: StringBuilder, value: Int, delimiter: Char): String =
        sb.append(value).append(delimiter).toString()

    @JvmStatic
    fun appendStrings(sb: StringBuilder, first: String, second: String): String =
        sb.append(first).append(second).toString()

    @JvmStatic
    fun newBuilderWithInt(value: Int, s0: String, s1: String): StringBuilder =
        StringBuilder(s0).append(value).append(s1)

    @JvmStatic
    fun newBuilderWithStrings(s0: String, s1: String, s2: String): StringBuilder =
        StringBuilder(s0).append(s1).append(s2)

    /**
     * For example, ("a", "-", "!", 1, 2) builds "a1-2!".
     */
    @JvmStatic
    fun newBuilderWithInts(s0: String, s1: String, s2: String, a: Int, b: Int): StringBuilder =
        StringBuilder(s0).append(a).append(s1).append(b).append(s2)

    /**
     * Returns a mutable HashMap, so callers can add more bindings later.
     */
    @JvmStatic
    fun singletonClassMap(key: Class<*>, value: TypeBinding): HashMap<Class<*>, TypeBinding> =
        HashMap<Class<*>, TypeBinding>().apply { put(key, value) }

    /**
     * The source is copied first, so later changes to src do not show through the returned
     * read-only view.
     */
    @JvmStatic
    fun toUnmodifiableMap(src: HashMap<*, *>): Map<*, *> =
        Collections.unmodifiableMap(HashMap(src))

    /** Throws a [NullPointerException] with trimmed stack trace when [param] is zero. */
    @JvmStatic
    fun throwIfNull(param: Int) {
        // Only zero throws; any other value returns without effect.
        if (param == 0) {
            val e = NullPointerException()
            kotlin.jvm.internal.l_2.k(e, kotlin.jvm.internal.l_2::class.java.name)
            throw e
        }
    }

    /**
     * Sets the key hash on the current node through node, then runs state. In the snapshot screen,
     * key and combiner are the same composer.
     */
    @JvmStatic
    fun emitKeyedNode(
        key_: Int,
        key: Composer,
        node: NodeSetter,
        combiner: Composer,
        state: NodeAction,
    ) {
        Composables.set(key, key_, node)
        Composables.runAction(combiner, state)
    }

    /** Throws a [NullPointerException] naming the calling method and [label] when [param] is zero. */
    @JvmStatic
    fun throwParameterIsNull(param: Int, label: String) {
        if (param == 0) {
            val _stack = Thread.currentThread().stackTrace
            val _klass = kotlin.jvm.internal.l_2::class.java.name
            // skip to the first frame after the checker's own frames
            var _i = 0
            // The first loop finds a frame of the checker class, if any, and the second skips
            // past it to the caller.
            while (_i < _stack.size && !_stack[_i].className.equals(_klass)) _i++
            while (_i < _stack.size && _stack[_i].className.equals(_klass)) _i++
            val frame = _stack.getOrNull(_i)
            val message = buildString {
                append("Parameter specified as non-null is null: ")
                append("method ").append(frame?.className).append('.').append(frame?.methodName).append(", ")
                append("parameter ").append(label)
            }
            val e = NullPointerException(message)
            kotlin.jvm.internal.l_2.k(e, kotlin.jvm.internal.l_2::class.java.name)
            throw e
        }
    }

    @JvmStatic
    fun logWarning(value: String, block: String, log: Logger, tag: String) {
        // value and block are joined with no separator before being logged under tag.
        log.warning(value.plus(block), tag)
    }

}
