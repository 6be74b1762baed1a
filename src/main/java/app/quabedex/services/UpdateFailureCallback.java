/*
 * Holds no state and passes every exception straight to UpdateMgr.onTaskFailure.
 */
package app.quabedex.services;

/** Failure listener forwarding to the update manager. */
public final class UpdateFailureCallback implements X2.f_2 {
    @Override
    public void onFailure(Exception exception) {
        UpdateMgr.onTaskFailure(exception);
    }
}
