package app.quabedex.ui2;

import app.quabedex.contacts.AlertModeTarget;
import app.quabedex.contacts.PagesViewModel;
import app.quabedex.contacts.PttSettingsSink;

/**
 * Runs straight through without suspending. It forwards settings.includeLocation to
 * startLocationTracking on the owner.
 */
public final class ApplyFlagCoroutine extends d4.i_2 implements l4.e_2 {
    public final PttSettingsSink owner;
    public final AlertModeTarget settings;
    public ApplyFlagCoroutine(PttSettingsSink owner, AlertModeTarget settings, b4.c_2 continuation) { super(2, continuation); this.owner = owner; this.settings = settings; }
    
    @Override public b4.c_2 create(Object obj, b4.c_2 continuation) { PttSettingsSink owner = this.owner; return new ApplyFlagCoroutine(owner, settings, continuation); }
    /**
     * Builds a new instance through create and runs invokeSuspend directly. It always returns the
     * unit value.
     */
    @Override public Object invoke(Object scope, Object continuation) { ApplyFlagCoroutine coroutine = (ApplyFlagCoroutine) create((v4.y_2) scope, (b4.c_2) continuation); X3.p_2 result = X3.p_2.a; coroutine.invokeSuspend(result); return result; }
    
    @Override public Object invokeSuspend(Object obj) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        // owner must be a PagesViewModel, or the cast below throws ClassCastException.
        boolean f = settings.includeLocation;
        ((PagesViewModel) owner).startLocationTracking(f);
        return X3.p_2.a;
    }
}
