/*
 * Suspendable job that pushes a page's quick settings into one contact entry of a
 * ContactsViewModel. create copies the host, key and settings into a fresh job for each run, and
 * invoke builds that job, runs its body straight through and returns Unit. The body wraps the
 * settings in a RosterSource built with the constant 3 and passes it, with the key, to
 * ContactsViewModel.updateContactInList.
 */
package app.quabedex.contacts;

import app.coroutine.Continuation;
import app.quabedex.coroutine.SuspendLambda;
import app.quabedex.models.PageQuickSettings;
import app.quabedex.ui2.RosterSource;
import functions.Function2;
import runtime.Unit;
import support.ContactIcons;

public final class ApplyQuickSettingsJob extends SuspendLambda implements Function2 {
    public final ContactsViewModel host;
    public final String key;
    public final PageQuickSettings settings;

    public ApplyQuickSettingsJob(ContactsViewModel contactsViewModel, String str, PageQuickSettings pageQuickSettings, Continuation continuation) {
        super(2, continuation);
        this.host = contactsViewModel;
        this.key = str;
        this.settings = pageQuickSettings;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.key;
        PageQuickSettings pageQuickSettings = this.settings;
        return new ApplyQuickSettingsJob(this.host, str, pageQuickSettings, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be Unit or null or the cast throws ClassCastException; create
        // then ignores it.
        ApplyQuickSettingsJob applyQuickSettingsJob = (ApplyQuickSettingsJob) create((Unit) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        applyQuickSettingsJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ContactIcons.throwOnFailure(obj);
        RosterSource rosterSource = new RosterSource(3, this.settings);
        ContactsViewModel.updateContactInList(this.host, this.key, rosterSource);
        return Unit.INSTANCE;
    }
}
