/*
 * Picks one of ten single-argument bodies by `kind`, using four captured values. Kinds 0 to 3 run
 * as composition effects: they register a request or lifecycle observer and return a `b0_2` or
 * `b1_2` result built from what they registered. Kinds 4 and 5 pass their argument on to find-me
 * location encoding or secure-scope resolution. Kinds 6 to 9 are animation and fling steps. They
 * read a frame time or an animation change, update shared float holders and flags from the
 * captures, and call `d` on the change to stop it when a limit is reached.
 */
package app.quabedex.callbacks

import A.M0_2
import A.N
import A.b0_2
import A.b1_2
import A.q_2
import A.x0_2

import android.content.Context

import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.LiveLocation
import app.quabedex.findme.LocationPeerTransport
import app.quabedex.services.SecureScope
import app.quabedex.services.ServerEnv

import observers.LifecycleEffectObserver
import observers.WatchLifecycleObserver

/** Lambda with four captured values; the body is chosen by [kind]. */
class ComposeEffectFunction(
    val capture0: Any?,
    val capture1: Any?,
    val capture2: Any?,
    val capture3: Any?,
    val kind: Int,
) : l4.c_2 {
    /**
     * Because the captures are untyped, each branch casts them to the types it expects.
     */
    override fun invoke(p0: Any?): Any? {
        return when (kind) {
            0 -> {
                p0 as V.C_2
                val fieldState = capture0 as x0_2
                // The load runs only when `b()` on the field state is true. Otherwise only the
                // empty `b0_2` result is returned.
                if (fieldState.b()) {
                    val isLoadFromServer = kotlin.jvm.internal.v_2()
                    val processor = fieldState.d
                    val onValueChange: N = fieldState.v
                    val onCompleted = q_2(processor, onValueChange, isLoadFromServer, 3)
                    val loadImage = capture1 as b1.y_2
                    val cachedKeys = loadImage.a
                    cachedKeys.b(capture2 as b1.x_2, capture3 as b1.k_2, onCompleted, fieldState.w)

                    // The same request object goes into three places: `loadImage.b`, the holder
                    // shared with `onCompleted`, and `fieldState.e`.
                    val request = b1.C_2(loadImage, cachedKeys)
                    loadImage.b.set(request)
                    isLoadFromServer.d = request
                    fieldState.e = request
                }
                b0_2()
            }
            1 -> {
                p0 as V.C_2
                val lc = capture2 as Context
                val mb = capture3 as V.d0_2
                val onMarkerTapState = capture1 as l4.c_2
                // Kinds 1, 2 and 3 follow one pattern: they build an observer, add it to a
                // lifecycle, and return `b1_2` holding the owner, the observer and a distinct
                // code.
                val observer = LifecycleEffectObserver(onMarkerTapState, lc, mb)
                val owner = capture0 as androidx.lifecycle.v_2
                // The observer is added at the moment the effect runs, and the `b1_2` result keeps
                // the exact owner and observer instances that were registered.
                owner.g().a(observer)
                b1_2(owner, observer, 3)
            }
            2 -> {
                p0 as V.C_2
                val state = capture2 as V.d0_2
                val onCue = capture3 as V.d0_2
                val scope = capture1 as v4.y_2
                val observer = LifecycleEffectObserver(scope, state, onCue)
                val owner = capture0 as androidx.lifecycle.v_2
                owner.g().a(observer)
                b1_2(owner, observer, 4)
            }
            3 -> {
                p0 as V.C_2
                val watchLocation = capture1 as V.d0_2
                val state = capture2 as V.d0_2
                val watchId = capture3 as String
                val registry = capture0 as androidx.lifecycle.x_2
                // Here the registry is passed both to the observer and to `b1_2`, while kinds 1
                // and 2 go through `owner.g()`.
                val observer = WatchLifecycleObserver(registry, watchLocation, state, watchId)
                registry.a(observer)
                b1_2(registry, observer, 5)
            }
            4 -> {
                val location = p0 as LiveLocation
                val transport = capture1 as LocationPeerTransport
                val peer = capture2 as String
                // The result of `encodeLocation` becomes this function's return value.
                FindMeSessionMgr.encodeLocation(capture0 as String, transport, peer, capture3 as String, location)
            }
            5 -> {
                val token = p0 as String
                val env = capture2 as ServerEnv
                // The token argument is passed last, after the captured set, string, environment
                // and second string.
                SecureScope.resolve(capture0 as Set<*>, capture1 as String, env, capture3 as String, token)
            }
            6 -> {
                val snappedValue = p0 as m.k_2
                val that = capture0 as m.c_2
                m.d_2.r(snappedValue, that.c)
                val current = snappedValue.e
                // The snapped value goes through `m.c_2.a` before being compared with the current
                // value, so a value that the call leaves unchanged takes the short path below.
                val newValue = m.c_2.a(that, current.value)
                val unchanged = newValue == current.value
                // On a change, both state holders get the new value, the callback sees the
                // animatable, the change is stopped through `i` and `d()`, and the captured
                // boolean flag is set. With no change, only the callback runs.
                val setTargetValue = capture2 as l4.c_2?
                if (!unchanged) {
                    that.c.e.value = newValue
                    (capture1 as m.m_2).e.value = newValue
                    setTargetValue?.invoke(that)
                    snappedValue.i.value = false
                    snappedValue.d.invoke()
                    (capture3 as kotlin.jvm.internal.r_2).d = true
                } else {
                    setTargetValue?.invoke(that)
                }
                X3.p_2.a
            }
            // Advances every animation in `duration.a` to the given frame time, with the timing
            // scaled by the captured factor.
            7 -> {
                val frameTimes = p0 as Long
                // When `capture0` holds a non-null override, its value replaces the frame time in
                // the elapsed-time calculation, while the restart below still records the real
                // `frameTimes`.
                val override = (capture0 as V.d0_2).value as V.Z0_2?
                val frameTimesInSeconds = if (override != null) (override.value as Number).toLong() else frameTimes

                val duration = capture1 as m.H_2
                val startTime = duration.c
                val animations = duration.a
                val scale = capture2 as kotlin.jvm.internal.s_2
                val scope = capture3 as v4.y_2
                // A restart happens on the first frame, when the start time is still
                // `Long.MIN_VALUE`, or when the scale factor from the scope changes. It records
                // the new start time and marks every animation to take a fresh start offset.
                if (startTime == Long.MIN_VALUE || scale.d != m.d_2.m(scope.j())) {
                    duration.c = frameTimes
                    val content = animations.d
                    val size = animations.f
                    for (index in 0 until size) {
                        (content[index] as m.E_2).i = true
                    }
                    scale.d = m.d_2.m(scope.j())
                }

                val durationScale = scale.d
                // A zero scale makes each animation jump to `g.c` and leaves `duration.d`
                // unchanged.
                if (durationScale == 0.0f) {
                    val content = animations.d
                    val size = animations.f
                    for (index in 0 until size) {
                        val animation = content[index] as m.E_2
                        val c = animation.g.c
                        animation.f.value = c
                        animation.i = true
                    }
                } else {
                    // For example, a frame time of 2,000,000, a start of 1,000,000 and a scale of
                    // 2.0 give 500,000. Because `duration.c` was already reset above, a restarted
                    // frame without an override gives 0.
                    val iterationBasedOnFrameTime = ((frameTimesInSeconds - duration.c) / durationScale).toLong()
                    val content = animations.d
                    val size = animations.f
                    var allFinished = true
                    for (index in 0 until size) {
                        val animation = content[index] as m.E_2
                        if (!animation.h) {
                            animation.k.b.value = false

                            // The first frame after a restart records the current elapsed value in
                            // `j`, so play time counts from that frame.
                            if (animation.i) {
                                animation.i = false
                                animation.j = iterationBasedOnFrameTime
                            }

                            // Each unfinished animation gets its value for `playTime`, and `h`
                            // becomes true once `g.i` reports it done; finished ones are skipped
                            // on later frames.
                            val playTime = iterationBasedOnFrameTime - animation.j
                            val c = animation.g.c(playTime)
                            animation.f.value = c
                            animation.h = animation.g.i(playTime)
                        }
                        if (!animation.h) {
                            allFinished = false
                        }
                    }

                    // `duration.d` is true while at least one animation is still running.
                    duration.d.value = !allFinished
                }
                X3.p_2.a
            }
            8 -> {
                val change = p0 as m.k_2
                val floatValue = (change.e.value as Number).toFloat()
                val previous = capture0 as kotlin.jvm.internal.s_2
                // The delta is the distance moved since the last call. `q.c1_2.a` returns the part
                // that was used.
                val deltaChange = floatValue - previous.d
                val flinged = (capture1 as q.c1_2).a(deltaChange)
                previous.d = (change.e.value as Number).toFloat()
                (capture2 as kotlin.jvm.internal.s_2).d = (change.a.b.invoke(change.f) as Number).toFloat()
                // If more than 0.5 of the delta went unused, the fling stops. For example, a delta
                // of 10 with 4 used leaves 6 and stops it, while 4.7 used leaves 0.3 and keeps it
                // going.
                if (Math.abs(deltaChange - flinged) > 0.5f) {
                    change.i.value = false
                    change.d.invoke()
                }

                capture3 as q.m_2
                X3.p_2.a
            }
            else -> {
                val change = p0 as m.k_2
                val floatValue = (change.e.value as Number).toFloat()
                val previous = capture0 as kotlin.jvm.internal.s_2
                val deltaChange = floatValue - previous.d
                // `q.v0_2.a` decides whether the delta counts as zero; a zero delta skips
                // scrolling and goes straight to the limit check.
                val isZero = q.v0_2.a(deltaChange)

                fun flingEnd() {
                    change.i.value = false
                    change.d.invoke()
                }

                if (!isZero) {
                    val scrollScope = capture2 as q.e1_2
                    // If `e` leaves any part of the delta that `q.v0_2.a` does not treat as zero,
                    // the fling stops and returns early, without moving `previous.d` and without
                    // the limit check.
                    if (!q.v0_2.a(deltaChange - (capture1 as q.u0_2).e(scrollScope, deltaChange))) {
                        flingEnd()
                        return X3.p_2.a
                    }
                    // `previous.d` moves forward only after the whole delta was used.
                    previous.d += deltaChange
                }
                // The captured predicate sees the updated total, and a true result stops the
                // fling.
                if ((capture3 as M0_2).invoke(previous.d) as Boolean) {
                    flingEnd()
                }
                X3.p_2.a
            }
        }
    }
}
