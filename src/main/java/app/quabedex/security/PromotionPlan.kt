/*
 * Groups own-key history, a rebind set and a new bundle, and NONE uses every default.
 */
package app.quabedex.security

data class PromotionPlan(
    val history: List<OwnKeyEntry> = emptyList(),
    val rebindFrom: Set<String> = emptySet(),
    val newBundle: String = "",
) { companion object { val NONE = PromotionPlan() } }
