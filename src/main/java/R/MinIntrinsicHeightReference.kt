/*
 * Wraps minIntrinsicHeight on J0.P as a shared two-argument function: invoke casts p1 to J0.P and
 * p2 to Int and returns h0's result.
 */
package R

class MinIntrinsicHeightReference(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.j_2(arity, owner, name, signature, flags), m4.e_2 {
  override fun invoke(p1: Any?, p2: Any?): Any = (p1 as J0.P).h0((p2 as Number).toInt())

  companion object {
    @JvmField
    val INSTANCE = MinIntrinsicHeightReference(
        2, J0.P::class.java, "minIntrinsicHeight", "minIntrinsicHeight(I)I", 0,
    )
  }
}
