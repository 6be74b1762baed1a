/*
 * Source of device locations for the map. It is started with a location callback and an error
 * callback and stopped explicitly.
 */
package app.quabedex.findme;

public interface MapLocationSource {
  boolean canAccess();

  void start(m4.c_2 onLocation, m4.c_2 onError);

  void stop();
}
