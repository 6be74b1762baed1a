/*
 * Stand-in for the Google Maps view (play-services-maps 19.2.0's MapView), which under
 * Robolectric only shows Play services' "won't run without Google Play services" text, so the
 * app's code that adds markers and moves the camera never runs. This Robolectric shadow of
 * MapView hands getMapAsync a real GoogleMap over a plain map object: it keeps the markers
 * (position, title, snippet; removed when the app removes them) and the camera (moves and
 * animations, as CameraUpdateFactory builds them), and draws them on the view as plain shapes: a
 * light ground, a dot for each marker with its title, and the camera's centre and zoom. It draws
 * no tiles. Every other map call is taken and does nothing.
 * Use with @Config(shadows = [ShadowMapView::class], instrumentedPackages = ["com.google.android.gms.maps"]).
 */
package stubs.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowViewGroup

@Implements(MapView::class)
class ShadowMapView : ShadowViewGroup() {
    @RealObject private lateinit var view: MapView
    private var map: PlainMap? = null

    private fun map(): PlainMap = map ?: PlainMap(view.context).also {
        map = it
        view.addView(it)
    }

    @Implementation fun onCreate(state: Bundle?) { map() }
    @Implementation fun getMapAsync(callback: OnMapReadyCallback) { view.post { callback.onMapReady(map().googleMap) } }
    @Implementation fun onStart() {}
    @Implementation fun onResume() {}
    @Implementation fun onPause() {}
    @Implementation fun onStop() {}
    @Implementation fun onDestroy() {}
    @Implementation fun onLowMemory() {}
    @Implementation fun onSaveInstanceState(state: Bundle) {}

    private class Marker(var position: LatLng, var title: String?, var snippet: String?, val id: String)

    /** The map object: the markers and camera the app hands it, drawn as plain shapes. */
    private class PlainMap(context: Context) : View(context) {
        private val markers = mutableListOf<Marker>()
        private var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private val density = context.resources.displayMetrics.density
        private val ground = Paint().apply { color = Color.rgb(0xE6, 0xEE, 0xE3) }
        private val line = Paint().apply { color = Color.rgb(0xC9, 0xD6, 0xC4); strokeWidth = density }
        private val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xD2, 0x3F, 0x31) }
        private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2 * density }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x20, 0x20, 0x20); textSize = 13 * density }

        val googleMap: GoogleMap

        init {
            // CameraUpdateFactory builds its updates through a delegate Play services would set.
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { m, a ->
                val update: (CameraPosition) -> CameraPosition = when (m.name) {
                    "newCameraPosition" -> { _ -> a[0] as CameraPosition }
                    "newLatLng" -> { c -> CameraPosition(a[0] as LatLng, c.zoom, c.tilt, c.bearing) }
                    "newLatLngZoom" -> { c -> CameraPosition(a[0] as LatLng, a[1] as Float, c.tilt, c.bearing) }
                    "newLatLngBounds", "newLatLngBoundsWithSize" -> { c ->
                        CameraPosition((a[0] as com.google.android.gms.maps.model.LatLngBounds).center, c.zoom, c.tilt, c.bearing)
                    }
                    "zoomTo" -> { c -> CameraPosition(c.target, a[0] as Float, c.tilt, c.bearing) }
                    "zoomIn" -> { c -> CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing) }
                    "zoomOut" -> { c -> CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing) }
                    "zoomBy", "zoomByWithFocus" -> { c -> CameraPosition(c.target, c.zoom + a[0] as Float, c.tilt, c.bearing) }
                    else -> { c -> c }
                }
                ObjectWrapper.wrap(update)
            })
            googleMap = GoogleMap(proxy(IGoogleMapDelegate::class.java) { m, a ->
                when (m.name) {
                    "getCameraPosition" -> camera
                    "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" -> {
                        @Suppress("UNCHECKED_CAST")
                        val update = ObjectWrapper.unwrap(a[0] as IObjectWrapper) as (CameraPosition) -> CameraPosition
                        camera = update(camera)
                        invalidate()
                        null
                    }
                    "addMarker" -> marker(a[0] as MarkerOptions)
                    "clear" -> { markers.clear(); invalidate(); null }
                    else -> fallback(m)
                }
            })
        }

        /** A marker's delegate; its obfuscated method names are play-services-maps 19.2.0's (read off Marker's calls). */
        private fun marker(options: MarkerOptions): Any {
            val marker = Marker(options.position, options.title, options.snippet, "m${markers.size}")
            markers += marker
            invalidate()
            lateinit var self: Any
            self = proxy(Class.forName("com.google.android.gms.internal.maps.zzaj")) { m, a ->
                when (m.name) {
                    "zzj" -> marker.position
                    "zzk" -> marker.id
                    "zzl" -> marker.snippet
                    "zzm" -> marker.title
                    "zzw" -> { marker.position = a[0] as LatLng; invalidate(); null }
                    "zzy" -> { marker.snippet = a[0] as String?; invalidate(); null }
                    "zzA" -> { marker.title = a[0] as String?; invalidate(); null }
                    "zzo" -> { markers.remove(marker); invalidate(); null }
                    "zzg" -> marker.hashCode()
                    "zzE" -> a[0] === self
                    else -> fallback(m)
                }
            }
            return self
        }

        /** Web Mercator pixels of [at] at the camera's zoom, the world 256 dp wide at zoom 0. */
        private fun pixels(at: LatLng): Pair<Double, Double> {
            val world = 256.0 * density * 2.0.pow(camera.zoom.toDouble())
            val lat = Math.toRadians(at.latitude.coerceIn(-85.0, 85.0))
            return (at.longitude + 180) / 360 * world to (1 - ln(tan(lat) + 1 / kotlin.math.cos(lat)) / PI) / 2 * world
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), ground)
            val step = 48 * density
            var x = 0f
            while (x < width) { canvas.drawLine(x, 0f, x, height.toFloat(), line); x += step }
            var y = 0f
            while (y < height) { canvas.drawLine(0f, y, width.toFloat(), y, line); y += step }
            val (cx, cy) = pixels(camera.target)
            for (marker in markers) {
                val (mx, my) = pixels(marker.position)
                val px = (width / 2 + mx - cx).toFloat()
                val py = (height / 2 + my - cy).toFloat()
                canvas.drawCircle(px, py, 9 * density, dot)
                canvas.drawCircle(px, py, 9 * density, ring)
                marker.title?.let { canvas.drawText(it, px + 13 * density, py + 5 * density, text) }
            }
            val where = "%.4f, %.4f · zoom %.0f".format(camera.target.latitude, camera.target.longitude, camera.zoom)
            canvas.drawText(where, 8 * density, 18 * density, text)
        }

        companion object {
            @Suppress("UNCHECKED_CAST")
            fun <T> proxy(type: Class<T>, handle: (Method, Array<Any?>) -> Any?): T =
                Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, a ->
                    when (m.name) {
                        "equals" -> if (m.parameterCount == 1 && m.declaringClass == Any::class.java) self === a!![0] else handle(m, a ?: emptyArray())
                        "hashCode" -> if (m.declaringClass == Any::class.java) System.identityHashCode(self) else handle(m, a ?: emptyArray())
                        "toString" -> type.simpleName
                        else -> handle(m, a ?: emptyArray())
                    }
                } as T

            /** Calls the map takes and ignores: an interface answered by another such object, numbers 0, else nothing. */
            fun fallback(m: Method): Any? = when {
                m.returnType.isInterface && m.returnType != IObjectWrapper::class.java -> proxy(m.returnType) { inner, _ -> fallback(inner) }
                m.returnType == java.lang.Boolean.TYPE -> false
                m.returnType == java.lang.Float.TYPE -> 0f
                m.returnType == java.lang.Integer.TYPE -> 0
                m.returnType == java.lang.Double.TYPE -> 0.0
                m.returnType == java.lang.Long.TYPE -> 0L
                else -> null
            }
        }
    }
}
