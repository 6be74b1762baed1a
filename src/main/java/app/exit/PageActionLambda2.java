/*
 * One callback type with three behaviours chosen by mode. Mode 0 sends a DECLINE and mode 1 a
 * CONFIRM for a pending page, each launched as a PendingPageActionCoroutine on scope. Mode 2
 * forwards a find-me policy choice to FindMePolicyPickerKt.onPolicySelected. Fields are typed
 * Object and reused, so what page, context and the callbacks hold depends on which constructor
 * built the instance.
 */
package app.exit;

import android.content.Context;

import app.quabedex.findme.FindMePolicy;
import app.quabedex.findme.FindMePolicyPickerKt;
import app.quabedex.models.Page;
import app.quabedex.models.PageAction;

/** Pending page Decline / Confirm actions, or applying a find-me policy choice. */
public final class PageActionLambda2 implements l4.a_2 {
    public final int mode;
    public final Object page;
    public final V.d0_2 handled;
    public final V.d0_2 state;
    public final String pageBody;
    public final v4.y_2 scope;
    public final Object onSend;
    public final Object onDone;
    public final Object onAlt;
    public final Object onCancel;
    public final Object context;

    /**
     * Policy-picker constructor: it always sets mode 2 and stores the FindMePolicy in page and the
     * Context in context, which is what the default branch's casts expect.
     */
    public PageActionLambda2(FindMePolicy policy, V.d0_2 handled, V.d0_2 state, String pageBody, v4.y_2 scope, V.d0_2 onSend, V.d0_2 onDone, V.d0_2 onAlt, V.d0_2 onCancel, Context context) {
        this.mode = 2;
        this.page = policy;
        this.handled = handled;
        this.state = state;
        this.pageBody = pageBody;
        this.scope = scope;
        this.onSend = onSend;
        this.onDone = onDone;
        this.onAlt = onAlt;
        this.onCancel = onCancel;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // "Decline" — sent at most once.
                PageAction kind = PageAction.DECLINE;
                Page page2 = (Page) page;
                String text = pageBody;
                String authToken = (String) context;
                V.d0_2 pending = handled;
                // STEP: Send the decline unless already handled.
                if (!(Boolean) pending.getValue()) {
                    // Setting handled to TRUE before the launch means a second tap sees the flag
                    // and sends nothing; the same holder goes to the coroutine as pending.
                    pending.setValue(Boolean.TRUE);
                    v4.A_2.x(scope, null, null, new PendingPageActionCoroutine(page2, kind, (l4.g_2) onSend, (l4.c_2) onDone, text, authToken, (l4.c_2) onAlt, (l4.c_2) onCancel, state, pending, null), 3);
                }
                return X3.p_2.a;
            }
            case 1: {
                // "Confirm" — sent at most once.
                PageAction kind = PageAction.CONFIRM;
                Page page2 = (Page) page;
                String text = pageBody;
                String authToken = (String) context;
                V.d0_2 pending = handled;
                // STEP: Send the confirm unless already handled.
                if (!(Boolean) pending.getValue()) {
                    pending.setValue(Boolean.TRUE);
                    v4.A_2.x(scope, null, null, new PendingPageActionCoroutine(page2, kind, (l4.g_2) onSend, (l4.c_2) onDone, text, authToken, (l4.c_2) onAlt, (l4.c_2) onCancel, state, pending, null), 3);
                }
                return X3.p_2.a;
            }
            default: {
                // This branch casts every callback field to V.d0_2 and context to Context, which
                // only the first constructor's arguments satisfy.
                return FindMePolicyPickerKt.onPolicySelected((FindMePolicy) page, handled, state, pageBody, scope, (V.d0_2) onSend, (V.d0_2) onDone, (V.d0_2) onAlt, (V.d0_2) onCancel, (Context) context);
            }
        }
    }

    /**
     * Page-action constructor: here context holds the auth token string, and mode picks DECLINE
     * (0) or CONFIRM (1).
     */
    public PageActionLambda2(v4.y_2 scope, V.d0_2 handled, Page page, l4.g_2 onSend, l4.c_2 onDone, String pageBody, String authToken, l4.c_2 onAlt, l4.c_2 onCancel, V.d0_2 state, int mode) {
        this.mode = mode;
        this.scope = scope;
        this.handled = handled;
        this.page = page;
        this.onSend = onSend;
        this.onDone = onDone;
        this.pageBody = pageBody;
        this.context = authToken;
        this.onAlt = onAlt;
        this.onCancel = onCancel;
        this.state = state;
    }
}
