/*
 * Posts a notification and looks up an active record by tag and id.
 */
package app.quabedex.services;

public interface LightNotificationSurface {
   void post(LightNotificationTarget target, LightPreviewState previewState, LightNotificationContent content);

   LightNotificationRecord active(String tag, int id);
}
