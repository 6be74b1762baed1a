/*
 * Wraps a fixed action in a one-argument function whose behaviour is chosen by a numeric kind set
 * at construction. Depending on the kind, invoke returns the action's result, discards it and
 * returns Unit, returns it as a Float, or uses it to build a map view from a Context argument.
 * Because kind and action never change, each instance always takes the same branch.
 */
package app.nortatro.text

import android.content.Context
import android.os.RemoteException
import android.util.Log
import com.google.android.gms.maps.GoogleMapOptions

// Runs one of several small lambdas, selected by [kind], around [action].
class ComposeLambdaDispatcher(
    private val kind: Int,
    private val action: () -> Any?,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> action()
            1 -> action()
            // The argument and the action's result are both cast, so a mismatched type throws
            // ClassCastException here.
            2 -> {
                (arg as s0.K_2).c((action() as Number).toFloat())
                Unit
            }
            3 -> {
                action()
                Unit
            }
            4 -> {
                action()
                Unit
            }
            5 -> {
                val target = arg as T0.B_2
                // NaN falls back to zero
                val widthPx = (action() as Number).toFloat().takeUnless { it.isNaN() } ?: 0f
                T0.y_2.f(target, T0.j_2(widthPx, 0f..1f, 0))
                Unit
            }
            // Kinds 3, 4, 8 and the default discard the action's result, while this branch returns
            // it converted to Float.
            6 -> (action() as Number).toFloat()
            7 -> {
                val context = arg as Context
                val mapView = Q2.b_2(context, action() as GoogleMapOptions)
                // Registers the maps-compose usage attribution id with the Maps service.
                try {
                    val creator = N4.l_2.J(context)
                    val wrappedContext = G2.b_2(context)
                    val parcel = creator.h()
                    M2.f_2.d(parcel, wrappedContext)
                    parcel.writeString("gmp_git_androidmapscompose_v6.6.0")
                    creator.k(parcel, 12)
                } catch (e: w2.f_2) {
                    Log.e("a", "Failed to add internal usage attribution id.", e)
                } catch (e: RemoteException) {
                    Log.e("a", "Failed to add internal usage attribution id.", e)
                }
                // The callbacks object is registered with the context and also stored, with the
                // observer, in the view's tag, so both stay reachable from the view.
                val componentCallbacks = V3.j_2(0, mapView)
                context.registerComponentCallbacks(componentCallbacks)
                val observer = V3.F_2(mapView)
                mapView.tag = V3.L_2(componentCallbacks, observer)
                mapView.addOnAttachStateChangeListener(M0.h1_2(observer))
                mapView
            }
            8 -> {
                action()
                Unit
            }
            else -> {
                action()
                Unit
            }
        }
    }
}
