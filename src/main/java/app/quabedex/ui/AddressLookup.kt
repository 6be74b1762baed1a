/*
 * Adapts ReverseGeocoder.addressLine into a suspend function of latitude and longitude, usable
 * wherever such a lambda is expected.
 */
package app.quabedex.ui

import android.content.Context
import app.quabedex.findme.ReverseGeocoder

internal class AddressLookup(private val context: Context?) : suspend (Double, Double) -> Any? {
    override suspend fun invoke(latitude: Double, longitude: Double): Any? {
        return ReverseGeocoder.addressLine(
            context!!,
            latitude,
            longitude
        )
    }
}
