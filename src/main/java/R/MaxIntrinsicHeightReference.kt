/*
 * Wraps maxIntrinsicHeight as a two-argument function: given a measurable and a width, it returns
 * that measurable's maximum intrinsic height, and the shared INSTANCE describes itself with arity
 * 2 and the JVM signature shown.
 */
package R

import kotlin.jvm.internal.FunctionReferenceImpl
import layout.IntrinsicMeasurable

/** Function reference to `IntrinsicMeasurable::maxIntrinsicHeight`. */
class MaxIntrinsicHeightReference(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), (IntrinsicMeasurable, Int) -> Int {

    override fun invoke(measurable: IntrinsicMeasurable, width: Int): Int =
        measurable.maxIntrinsicHeight(width)

    companion object {
        @JvmField
        val INSTANCE = MaxIntrinsicHeightReference(
            2,
            IntrinsicMeasurable::class.java,
            "maxIntrinsicHeight",
            "maxIntrinsicHeight(I)I",
            0
        )
    }
}
