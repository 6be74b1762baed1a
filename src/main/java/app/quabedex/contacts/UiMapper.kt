/*
 * Provides a function object whose integer kind selects one conversion or side effect to apply to
 * each value passed in. Each branch casts value to the type it expects, so a value of the wrong
 * type throws ClassCastException. Kinds 0 and 3–5 read a message or page_id from a response. Kinds
 * 1, 2, 7 and 11–13 act only for their effect and return Unit. Kinds 19–28 move pairs of 32-bit
 * components into and out of a single Long. Any other kind converts a four-field value.
 */
package app.quabedex.contacts

import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.pages.withNotIncluded
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.PageBroadcastResponse
import app.quabedex.services.PageDirectResponse
import app.quabedex.services.PageHuntingResponse
import app.quabedex.ui.MessageBanner

/**
 * kind is fixed at construction, so every invoke on one instance takes the same branch.
 */
class UiMapper(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (kind) {
            // Returns the error's message from an ApiResult.Error.
            0 -> (value as ApiResult.Error).message
            1 -> {
                AuthMgr.updateNickname(value as String)
                Unit
            }
            2 -> {
                Logger.warning(value as String, "InlineEdit")
                Unit
            }
            // Kinds 3 to 5 return page_id from the direct, broadcast and hunting responses.
            3 -> (value as PageDirectResponse).page_id
            4 -> (value as PageBroadcastResponse).page_id
            5 -> (value as PageHuntingResponse).page_id
            6 -> {
                Logger.success(("Hunting Page sent: " + (value as PageHuntingResponse).page_id), "PagesVM")
                // After the cast on the line above, value is smart-cast to PageHuntingResponse, so
                // total_targets and not_included can be read. The count fills %d in the localized
                // template, or in the English one when there is no context.
                withNotIncluded(
                    AppContextHolder.context?.let {
                        StringResources.formatLocalized(
                            StringResources.localize(
                                it,
                                "Hunting started with %d targets"
                            ),
                            "Hunting started with %d targets",
                            arrayOf<Any?>(value.total_targets)
                        )
                    } ?: StringResources.formatLocalized(
                        "Hunting started with %d targets",
                        "Hunting started with %d targets",
                        arrayOf<Any?>(value.total_targets)
                    ),
                    value.not_included
                )
            }
            7 -> {
                // The banner text depends on whether the target is a ContactAlertTarget or a
                // GroupAlertTarget.
                MessageBanner.showWarning(
                    when (value as AlertTarget) {
                        is ContactAlertTarget ->
                            AppContextHolder.context?.let {
                                StringResources.localize(
                                    it,
                                    "Alert mode ended because this contact is no longer available."
                                )
                            } ?: "Alert mode ended because this contact is no longer available."
                        is GroupAlertTarget ->
                            AppContextHolder.context?.let {
                                StringResources.localize(
                                    it,
                                    "Alert mode ended because you can no longer page this group."
                                )
                            } ?: "Alert mode ended because you can no longer page this group."
                    }
                )
                Unit
            }
            // Kind 8 casts value to String, and kind 10 returns value unchanged.
            8 -> value as String
            // The Map type arguments are not checked at run time, so only the cast to Map itself
            // can fail here.
            9 -> i0.d_2(value as Map<String, Any>)
            10 -> value
            11 -> {
                // Each entry of j0.l_2.i is invoked with value, in index order, while the lock on
                // j0.l_2.c is held.
                synchronized(j0.l_2.c) {
                    val observers = j0.l_2.i
                    for (index in 0 until observers.size) {
                        observers[index].invoke(value)
                    }
                }
                Unit
            }
            12 -> {
                // Kinds 12 and 13 only check the type and return Unit.
                value as j0.j_2
                Unit
            }
            13 -> {
                value as m.k_2
                Unit
            }
            14 -> m.n_2(value as Float)
            // Kind 15 widens an Int to Float first, so 3 becomes 3.0f.
            15 -> m.n_2((value as Int).toFloat())
            16 -> (value as m.n_2).a.toInt()
            17 -> m.n_2((value as i1.f_2).d)
            18 -> i1.f_2((value as m.n_2).a)
            // packed values keep the first component in the high 32 bits and the second in the low 32 bits
            19 -> {
                // The halves are reinterpreted as Float bit patterns, not converted as integers.
                val packed = (value as i1.g_2).a
                m.o_2(
                    Float.fromBits((packed shr 32).toInt()),
                    Float.fromBits((packed and 0xffffffffL).toInt())
                )
            }
            20 -> {
                // The low half is masked because toLong sign-extends. Without the mask, a negative
                // b (sign bit set) would fill the upper 32 bits and overwrite a.
                val vector = value as m.o_2
                i1.g_2(
                    (vector.a.toRawBits().toLong() shl 32) or
                        (vector.b.toRawBits().toLong() and 0xffffffffL)
                )
            }
            21 -> {
                val packed = (value as r0.j_2).a
                m.o_2(
                    Float.fromBits((packed shr 32).toInt()),
                    Float.fromBits((packed and 0xffffffffL).toInt())
                )
            }
            22 -> {
                val vector = value as m.o_2
                r0.j_2(
                    (vector.a.toRawBits().toLong() shl 32) or
                        (vector.b.toRawBits().toLong() and 0xffffffffL)
                )
            }
            23 -> {
                val packed = (value as r0.d_2).a
                m.o_2(
                    Float.fromBits((packed shr 32).toInt()),
                    Float.fromBits((packed and 0xffffffffL).toInt())
                )
            }
            24 -> {
                val vector = value as m.o_2
                r0.d_2(
                    (vector.a.toRawBits().toLong() shl 32) or
                        (vector.b.toRawBits().toLong() and 0xffffffffL)
                )
            }
            25 -> {
                // The halves are read as signed integers and converted to Float. For example, (3L
                // shl 32) or 5 gives 3.0f and 5.0f, and a low half of 0xffffffff gives -1.0f.
                val packed = (value as i1.j_2).a
                m.o_2(
                    (packed shr 32).toInt().toFloat(),
                    (packed and 0xffffffffL).toInt().toFloat()
                )
            }
            26 -> {
                // Math.round turns each Float into an Int before packing, and the mask keeps a
                // negative b out of the high half.
                val vector = value as m.o_2
                i1.j_2(
                    (Math.round(vector.a).toLong() shl 32) or
                        (Math.round(vector.b).toLong() and 0xffffffffL)
                )
            }
            27 -> {
                val packed = (value as i1.l_2).a
                m.o_2(
                    (packed shr 32).toInt().toFloat(),
                    (packed and 0xffffffffL).toInt().toFloat()
                )
            }
            28 -> {
                val vector = value as m.o_2
                // Negative components are clamped to 0 before packing. For example, (-1.6f, 2.4f)
                // rounds to -2 and 2, the -2 becomes 0, and the packed value is 2.
                val roundedX = Math.round(vector.a)
                val x = if (roundedX < 0) 0 else roundedX
                val roundedY = Math.round(vector.b)
                val y = if (roundedY >= 0) roundedY else 0
                i1.l_2((y.toLong() and 0xffffffffL) or (x.toLong() shl 32))
            }
            else -> {
                // Every kind outside 0..28, negatives included, reaches this branch.
                val rect = value as r0.f_2
                m.q_2(rect.a, rect.b, rect.c, rect.d)
            }
        }
}
