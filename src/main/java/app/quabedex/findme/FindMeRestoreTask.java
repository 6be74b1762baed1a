/*
 * Builds a deferred no-argument action that either reruns a policy opt-in target or restarts a
 * contact refresh. The constructor used fixes the kind. Both paths share one coroutine scope and
 * up to four MutableState holders, which the called functions read or write. The object only
 * stores references and runs nothing until invoke().
 */
package app.quabedex.findme;

import androidx.compose.runtime.MutableState;

import app.quabedex.models.Contact;
import app.quabedex.services.PageRefreshRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import app.quabedex.pages2.ContactRefreshTask;

public final class FindMeRestoreTask implements Function0 {
    // Selects the lambda body that invoke() runs.
    public final int kind;

    public final MutableState stateOne;

    // subject, option and extra hold different argument types depending on kind.
    public final Object subject;

    /**
     * The coroutine scope is handed to whichever function runs; nothing here launches work on it.
     */
    public final CoroutineScope sessionHandle;

    public final Object option;

    public final MutableState stateTwo;

    public final MutableState stateThree;

    public final MutableState stateFour;

    public final Object extra;

    /**
     * Builds kind 1. Here subject is the Contact, option the PageRefreshRequest and extra a fifth
     * MutableState; invoke() casts them back to those types.
     */
    public FindMeRestoreTask(MutableState stateOne, Contact contact, CoroutineScope sessionHandle, PageRefreshRequest request, MutableState stateTwo, MutableState stateThree, MutableState stateFour, MutableState refreshState) {
        this.kind = 1;
        this.stateOne = stateOne;
        this.subject = contact;
        this.sessionHandle = sessionHandle;
        this.option = request;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.extra = refreshState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        // Kind 0 casts subject, option and extra back to policy, opt-in and label. They must have
        // been set by the second constructor, or a ClassCastException results.
        return FindMePolicyPickerKt.rerunPolicyOptInTarget((FindMePolicy) this.subject, (BackgroundLocationOptIn) this.option, (String) this.extra, this.sessionHandle, this.stateOne, this.stateTwo, this.stateThree, this.stateFour);
            default:
        // The refreshing flag in stateOne is set to false before refreshContact starts, so it
        // stays cleared even if refreshContact throws.
        ContactRefreshTask.setRefreshing(this.stateOne, false);
        ContactRefreshTask.refreshContact((Contact) this.subject, this.sessionHandle, (PageRefreshRequest) this.option, this.stateTwo, this.stateThree, this.stateFour, (MutableState) this.extra);
        return Unit.INSTANCE;
        }
    }

    /**
     * Builds kind 0. Unlike kind 1, extra holds a String label, and stateOne goes to the rerun
     * with the other holders rather than being used on its own.
     */
    public FindMeRestoreTask(FindMePolicy policy, BackgroundLocationOptIn optIn, String label, CoroutineScope sessionHandle, MutableState stateOne, MutableState stateTwo, MutableState stateThree, MutableState stateFour) {
        this.kind = 0;
        this.subject = policy;
        this.option = optIn;
        this.extra = label;
        this.sessionHandle = sessionHandle;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
    }
}
