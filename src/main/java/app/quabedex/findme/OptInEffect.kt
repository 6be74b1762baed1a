/*
 * Steps an opt-in flow can ask for: disclosure, foreground or background launch, background
 * education or settings, then a final complete, decline or cancel.
 */
package app.quabedex.findme

internal sealed interface OptInEffect {
    data object ShowDisclosure : OptInEffect
    data object LaunchForeground : OptInEffect
    data object LaunchBackground : OptInEffect
    data object ShowBackgroundEducation : OptInEffect
    data object OpenSettings : OptInEffect

    /**
     * Positive outcome, carrying the target the opt-in applied to.
     */
    data class Complete(
        val target: OptInTarget,
    ) : OptInEffect

    // Negative outcome: the opt-in was declined, with the reason why.
    data class Decline(
        val reason: OptInDeclineReason,
    ) : OptInEffect

    // Stop without completing or declining.
    data object Cancel : OptInEffect
}
