/*
 * Forwards a failure's exception to UpdateMgr's Play update check handler.
 */
package app.quabedex.services;

public final class UpdateFailureHandler implements W2.f_2 {
    @Override
    public final void onFailure(Exception exception) {
        UpdateMgr.checkPlayUpdate$lambda$3(exception);
    }
}
