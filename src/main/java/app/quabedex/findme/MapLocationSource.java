/*
 * Source of device locations for the map. It is started with a location callback and an error
 * callback and stopped explicitly.
 */
package app.quabedex.findme;

public interface MapLocationSource {
  boolean canAccess();

  void start(kotlin.jvm.functions.Function1<? super MapDistanceSample, kotlin.Unit> onLocation, kotlin.jvm.functions.Function1<? super Exception, kotlin.Unit> onError);

  void stop();
}
