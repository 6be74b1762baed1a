/*
 * Computes the great-circle distance in meters between two latitude/longitude pairs, using the
 * haversine formula on a sphere of radius EARTH_RADIUS_M. It returns null instead of a number when
 * either point or the result is out of range. The constructor is private, so callers share
 * INSTANCE.
 */
package app.quabedex.findme;

public final class MapDistance {
    private static final double DEGREES_TO_RADIANS = 0.017453292519943295;
    private static final double MAX_LATITUDE = 90.0;
    private static final double MAX_LONGITUDE = 180.0;
    public static final double EARTH_RADIUS_M = 6378137.0;
    public static final long MAX_FIX_AGE_MS = 60_000L;
    public static final MapDistance INSTANCE = new MapDistance();
    public static final int $stable = 0;

    // private constructor
    private MapDistance() {
    }

    /**
     * NaN fails every comparison and infinities exceed Double.MAX_VALUE, so (NaN, 0) and (91, 0)
     * return false while (-90, 180) passes.
     */
    public final boolean isValidCoordinate(double latitude, double longitude) {
        return Math.abs(latitude) <= Double.MAX_VALUE
                && Math.abs(longitude) <= Double.MAX_VALUE
                && -90.0 <= latitude
                && latitude <= 90.0
                && -180.0 <= longitude
                && longitude <= 180.0;
    }

    public final Double meters(
            final double latitude1,
            final double longitude1,
            final double latitude2,
            final double longitude2) {

        if (!this.isValidCoordinate(latitude1, longitude1)
                || !this.isValidCoordinate(latitude2, longitude2)) {
            return null;
        }

        // Half of each angular difference, in radians; the literal equals DEGREES_TO_RADIANS.
        double latitudeSin = Math.sin((latitude2 - latitude1) * 0.017453292519943295 / 2);
        double longitudeSin = Math.sin((longitude2 - longitude1) * 0.017453292519943295 / 2);
        double angle =
                latitudeSin * latitudeSin
                        + Math.cos(latitude1 * 0.017453292519943295)
                                * Math.cos(latitude2 * 0.017453292519943295)
                                * longitudeSin
                                * longitudeSin;

        // min(1.0, …) stops rounding from pushing asin out of its domain. For (0,0) to (0,1):
        // angle ≈ 7.615e-5, sqrt ≈ 0.0087265, giving ≈ 2 × 6378137 × 0.0087266 ≈ 111,319 m.
        final double meters = 2 * 6378137.0 * Math.asin(Math.min(1.0, Math.sqrt(angle)));
        // NaN fails both tests, so a NaN or negative result becomes null rather than a distance.
        return Math.abs(meters) <= Double.MAX_VALUE && meters >= 0
               ? meters
               : null;
    }
}
