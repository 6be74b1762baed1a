/*
 * Passes an ObserverGestureBlock for the observer, with a null second argument, to q.d0_2.d on the
 * given scope.
 */
package app.main

/**
 * Runs an [ObserverGestureBlock] for [shouldSkipIntro] on the [spardClip] scope.
 */
suspend fun launchedEffectCoroutine(spardClip: F0.D_2, shouldSkipIntro: GestureObserver) {
    q.d0_2.d(spardClip, ObserverGestureBlock(shouldSkipIntro, null))
}
