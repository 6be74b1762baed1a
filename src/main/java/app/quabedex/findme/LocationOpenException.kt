/*
 * Exception carrying the LocationOpenFailure that caused it.
 */
package app.quabedex.findme

class LocationOpenException(val failure: LocationOpenFailure) : Exception()
